/*
 * Mirrors the UMS organisation tree and staff list of one tenant into local address-book catalogs
 * and entries, nightly at midnight or when called directly. syncFromUms first snapshots the UMS
 * org ids and the locally stored org catalog ids. It then lets syncOrg walk the org list depth
 * first from the roots, creating, moving or keeping catalog rows and building their idPath
 * strings. Next it snapshots staff ids the same way and lets syncStaff create or update one
 * address-book entry per user, attaching each entry to the catalog whose umsOrgId matches. Local
 * entries and catalogs whose UMS ids no longer appear are deleted last, and that step is skipped
 * when UMS returns nothing.
 */
package com.valdanix.jinyuan.oa.scheduler.task;

import cn.hutool.extra.pinyin.PinyinUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.cloud.sdk.api.dto.ums.CloudStaffDTO;
import com.valdanix.cloud.sdk.api.dto.ums.DeptOrgDetailDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.oa.domain.PublicAddressBook;
import com.valdanix.jinyuan.oa.domain.PublicAddressBookCatalog;
import com.valdanix.jinyuan.oa.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.oa.enums.OrgStaffTypeEnum;
import com.valdanix.jinyuan.oa.manager.UmsManagerService;
import com.valdanix.jinyuan.oa.service.PublicAddressBookCatalogService;
import com.valdanix.jinyuan.oa.service.PublicAddressBookService;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Component
public class PublicAddressBookTask {

    /**
     * The tenant whose orgs and users are fetched from UMS, read from the UMS_TENANT_ID property.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @Resource
    private UmsManagerService umsManagerService;

    @Resource
    private PublicAddressBookService publicAddressBookService;

    @Resource
    private PublicAddressBookCatalogService publicAddressBookCatalogService;

    /**
     * Parses UMS birthday strings; a birthday not in yyyy-MM-dd form fails to parse and is
     * skipped.
     */
    private static DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    /**
     * Spring cron with the seconds field first: it fires daily at 00:00:00 server time.
     */
    @Scheduled(cron = "0 0 0 * * ? ")
    public void syncFromUms() {
        List<DeptOrgDetailDTO> deptOrgDetailDTOS = umsManagerService.orgsByTenantId(tenantId);
        List<String> newestOrgIds = new ArrayList<>();
        if (!CollectionUtils.isEmpty(deptOrgDetailDTOS)) {
            // Remote ids are captured before any local change, so the removal step at the end
            // compares against this exact snapshot.
            newestOrgIds.addAll(deptOrgDetailDTOS.stream().map(t -> t.getId()).collect(Collectors.toList()));
        }
        // The snapshot of stored org catalogs is taken before syncOrg runs, so catalogs created in
        // this run are never candidates for removal.
        List<PublicAddressBookCatalog> catalogList = this.publicAddressBookCatalogService.list(new LambdaQueryWrapper<PublicAddressBookCatalog>().eq(PublicAddressBookCatalog::getIsOrg, CommonJudgeEnum.YES.getType()));
        List<String> existOrgIdList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(catalogList)) {
            existOrgIdList.addAll(catalogList.stream().map(t -> t.getUmsOrgId()).collect(Collectors.toList()));
        }
        // Starts the walk from UMS orgs whose parentId is "-1" and places them under local catalog
        // parent 0; syncOrg recurses from there.
        this.syncOrg("-1", 0L, deptOrgDetailDTOS);

        List<UserStaffDetailDTO> userStaffDetailDTOS = this.umsManagerService.usersByTenantId(tenantId);
        List<String> newestStaffIdList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(userStaffDetailDTOS)) {
            newestStaffIdList.addAll(userStaffDetailDTOS.stream().map(t -> t.getStaffId()).collect(Collectors.toList()));
        }

        // Only entries whose isOrg flag is CommonJudgeEnum.YES are removal candidates, and
        // syncStaff sets that flag on every entry it creates.
        List<PublicAddressBook> books = publicAddressBookService.list(new LambdaQueryWrapper<PublicAddressBook>().eq(PublicAddressBook::getIsOrg, CommonJudgeEnum.YES.getType()));
        List<String> existStaffIdList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(books)) {
            existStaffIdList.addAll(books.stream().map(t -> t.getUmsStaffId()).collect(Collectors.toList()));
        }
        this.syncStaff(userStaffDetailDTOS);
        //移除UMS中已不存在的人员
        if (newestStaffIdList.size() >0) {
            // Reached only when UMS returned at least one staff id, so an empty fetch deletes
            // nothing. Example: local [a, b, c] and UMS [a, c] leave [b], and the entry with
            // umsStaffId b is deleted.
            existStaffIdList.removeAll(newestStaffIdList);
            if (existStaffIdList.size() >0) {
                publicAddressBookService.remove(new LambdaQueryWrapper<PublicAddressBook>().in(PublicAddressBook::getUmsStaffId,existStaffIdList));
            }
        }
        //隐藏不存在的组织机构
        if (newestOrgIds.size() >0) {
            // The same rule applies to org catalogs: unmatched rows are deleted outright, and only
            // when UMS returned at least one org.
            existOrgIdList.removeAll(newestOrgIds);
            if (existOrgIdList.size() >0) {
                publicAddressBookCatalogService.remove(new LambdaQueryWrapper<PublicAddressBookCatalog>().in(PublicAddressBookCatalog::getUmsOrgId,existOrgIdList));
            }
        }
    }

    /**
     * Depth-first walk over the flat UMS list. For each org whose parentId equals orgParentId, it
     * finds or creates the local catalog under catalogParentId and then recurses with that org's
     * id and catalog id. Each level rescans the whole list and issues several queries per matching
     * org.
     */
    public void syncOrg(String orgParentId, Long catalogParentId, List<DeptOrgDetailDTO> deptOrgDetailDTOS) {
        if (!CollectionUtils.isEmpty(deptOrgDetailDTOS)) {
            for (DeptOrgDetailDTO t : deptOrgDetailDTOS) {
                // Calling equals on orgParentId keeps a UMS org with a null parentId from
                // throwing; such an org is simply never matched.
                if (orgParentId.equals(t.getParentId())) {
                    // MyBatis-Plus getOne throws when more than one catalog carries the same
                    // umsOrgId.
                    PublicAddressBookCatalog catalog = this.publicAddressBookCatalogService.getOne(new LambdaQueryWrapper<PublicAddressBookCatalog>().eq(PublicAddressBookCatalog::getUmsOrgId, t.getId()));
                    if (catalog == null) {
                        // These are the names of the catalogs already under the target parent. If
                        // the org's name is among them, nothing is saved and this org's children
                        // are not visited in this branch.
                        List<PublicAddressBookCatalog> sameLevelCatalog = this.publicAddressBookCatalogService.list(new LambdaQueryWrapper<PublicAddressBookCatalog>().eq(PublicAddressBookCatalog::getParentId, catalogParentId));
                        List<String> sameLevelName = new ArrayList<>();
                        if (!CollectionUtils.isEmpty(sameLevelCatalog)) {
                            sameLevelName.addAll(sameLevelCatalog.stream().map(t1 -> t1.getName()).collect(Collectors.toList()));
                        }
                        //存入本地的组织机构
                        if (!sameLevelName.contains(t.getName())) {
                            PublicAddressBookCatalog saveCatalog = new PublicAddressBookCatalog();
                            saveCatalog.setName(t.getName());
                            saveCatalog.setIsOrg(OrgStaffTypeEnum.ORG.getType());
                            saveCatalog.setParentId(catalogParentId);
                            saveCatalog.setUmsOrgId(t.getId());
                            // The row is saved first so the database assigns the id that idPath
                            // needs, and updateById then writes the path. Example: a root org
                            // saved with id 5 gets "/0/5/", and a child saved with id 9 under it
                            // gets "/0/5/9/".
                            this.publicAddressBookCatalogService.save(saveCatalog);
                            if (catalogParentId.equals(0L)) {
                                saveCatalog.setIdPath("/0/" + saveCatalog.getId() + "/");
                            } else {
                                // If no parent row is found, idPath is left unset on the new
                                // catalog.
                                PublicAddressBookCatalog parentCatalog = this.publicAddressBookCatalogService.getById(saveCatalog.getParentId());
                                if (parentCatalog != null) {
                                    saveCatalog.setIdPath(parentCatalog.getIdPath() + saveCatalog.getId() + "/");
                                }
                            }
                            this.publicAddressBookCatalogService.updateById(saveCatalog);
                            // Recursing with the new catalog id makes the org's children land
                            // beneath it.
                            this.syncOrg(t.getId(), saveCatalog.getId(), deptOrgDetailDTOS);
                        }
                    } else {
                        // Runs the same sibling-name scan for an org that is already mapped to a
                        // local catalog.
                        List<PublicAddressBookCatalog> sameLevelCatalog = this.publicAddressBookCatalogService.list(new LambdaQueryWrapper<PublicAddressBookCatalog>().eq(PublicAddressBookCatalog::getParentId, catalogParentId));
                        List<String> sameLevelName = new ArrayList<>();
                        if (!CollectionUtils.isEmpty(sameLevelCatalog)) {
                            sameLevelName.addAll(sameLevelCatalog.stream().map(t1 -> t1.getName()).collect(Collectors.toList()));
                        }
                        //机构在不同级别下 顺延
                        if (sameLevelName.contains(t.getName()) && (!sameLevelCatalog.contains(t.getName()) || !catalog.getParentId().equals(catalogParentId))) {
                            // Reached whenever the org's name is already among the names under
                            // catalogParentId. The stored row is left as it is, and only the org's
                            // children are synced beneath it.
                            this.syncOrg(t.getId(), catalog.getId(), deptOrgDetailDTOS);
                        } else {
                            //老的保留 按最新的层级和名称 重新同步
                            catalog.setParentId(catalogParentId);
                            // Otherwise the existing row is moved under catalogParentId and
                            // renamed to the UMS name. It keeps its id, so entries pointing to it
                            // stay attached.
                            catalog.setName(t.getName());
                            // idPath is rebuilt from the parent's path; when getById finds no
                            // parent row, the old idPath is kept.
                            PublicAddressBookCatalog parentCatalog = this.publicAddressBookCatalogService.getById(catalogParentId);
                            if (parentCatalog != null) {
                                catalog.setIdPath(parentCatalog.getIdPath() + catalog.getId() + "/");
                            }
                            this.publicAddressBookCatalogService.updateById(catalog);
                            this.syncOrg(t.getId(), catalog.getId(), deptOrgDetailDTOS);
                        }

                    }


                }

            }
        }

    }

    /**
     * Upserts one address-book entry per UMS user, keyed by staffId. Users whose catalog cannot be
     * found are skipped, so catalogs that syncOrg creates earlier in the same run are what let new
     * users be placed.
     */
    public void syncStaff(List<UserStaffDetailDTO> userStaffDetailDTOS) {
        if (!CollectionUtils.isEmpty(userStaffDetailDTOS)) {
            for (UserStaffDetailDTO t : userStaffDetailDTOS) {
                // Lookup by umsStaffId; as with getOne elsewhere, two entries with the same staff
                // id make it throw.
                PublicAddressBook book = publicAddressBookService.getOne(new LambdaQueryWrapper<PublicAddressBook>().eq(PublicAddressBook::getUmsStaffId, t.getStaffId()));
                // One remote call per user. A user with no staff detail from UMS is skipped.
                CloudStaffDTO cloudStaffDTO = umsManagerService.getStaffsByUserId(t.getId());
                if (cloudStaffDTO == null) {
                    continue;
                }
                // An existing entry is updated in place and keeps its id.
                if (book != null && cloudStaffDTO != null) {
                    //员工在不同机构下 顺延
                    if (t.getDepartmentId() != null) {
                        //优先按orgId匹配，为空时按departmentId匹配
                        PublicAddressBookCatalog catalog = this.publicAddressBookCatalogService.getOne(new LambdaQueryWrapper<PublicAddressBookCatalog>().eq(PublicAddressBookCatalog::getUmsOrgId, StringUtils.isEmpty(t.getOrgId()) ? t.getDepartmentId() : t.getOrgId()));
                        // With no matching catalog the existing entry is not touched at all, not
                        // even its name or phone.
                        if (catalog != null) {
                            book.setCatalogId(catalog.getId());
                            book.setName(t.getStaffName());
                            // nameSpell is the Hutool pinyin of the staff name, joined with an
                            // empty separator.
                            book.setNameSpell(PinyinUtil.getPinyin(t.getStaffName(), ""));
                            //男为1，其他为2
                            if (cloudStaffDTO.getGender() != null) {
                                // A null gender leaves the stored sex as it was.
                                book.setSex(cloudStaffDTO.getGender().equals("男") ? 1 : 2);
                            }
                            // A null phone is replaced by a fixed number and a null post name by
                            // "未知", so these columns are never written as null here.
                            book.setPhone(t.getPhone() != null ? t.getPhone() : "18888888888");
                            book.setPosition(cloudStaffDTO.getPostName() != null ? cloudStaffDTO.getPostName() : "未知");
                            if (cloudStaffDTO.getBirthday() != null) {
                                try {
                                    // setBirthday runs only when parsing succeeds; on failure the
                                    // exception is swallowed, and birthday and age keep their
                                    // previous values.
                                    book.setBirthday(LocalDate.parse(cloudStaffDTO.getBirthday(), fmt));
                                    // Age counts whole years up to today: a birthday one day short
                                    // of its 34th anniversary yields 33. It is recomputed on every
                                    // run.
                                    int age = book.getBirthday().until(LocalDate.now()).getYears();
                                    book.setAge(age);
                                } catch (Exception e) {
                                }
                            }
                            publicAddressBookService.updateById(book);
                        }

                    }

                } else {
                    //员工在不同机构下 顺延
                    if (t.getDepartmentId() != null) {
                        // A new entry is created only when the user's catalog exists; otherwise
                        // the user stays absent until a later run finds one.
                        PublicAddressBookCatalog catalog = this.publicAddressBookCatalogService.getOne(new LambdaQueryWrapper<PublicAddressBookCatalog>().eq(PublicAddressBookCatalog::getUmsOrgId, StringUtils.isEmpty(t.getOrgId()) ? t.getDepartmentId() : t.getOrgId()));
                        if (catalog != null) {
                            PublicAddressBook book1 = new PublicAddressBook();
                            //存入本地通讯录
                            book1.setName(t.getStaffName());
                            book1.setNameSpell(PinyinUtil.getPinyin(t.getStaffName(), ""));
                            book1.setCatalogId(catalog.getId());
                            // Sets the isOrg flag that syncFromUms filters on when it picks
                            // entries to remove.
                            book1.setIsOrg(CommonJudgeEnum.YES.getType());
                            //男为1，其他为2
                            if (cloudStaffDTO.getGender() != null) {
                                book1.setSex(cloudStaffDTO.getGender().equals("男") ? 1 : 2);
                            }
                            book1.setPhone(t.getPhone() != null ? t.getPhone() : "18888888888");
                            book1.setPosition(cloudStaffDTO.getPostName() != null ? cloudStaffDTO.getPostName() : "未知");
                            // Uses the same birthday and age handling as the update branch, so a
                            // new entry with an unparsable birthday is saved without birthday or
                            // age.
                            if (cloudStaffDTO.getBirthday() != null) {
                                try {
                                    book1.setBirthday(LocalDate.parse(cloudStaffDTO.getBirthday(), fmt));
                                    int age = book1.getBirthday().until(LocalDate.now()).getYears();
                                    book1.setAge(age);
                                } catch (Exception e) {
                                }
                            }
                            // umsStaffId is the key the next run uses to find this entry instead
                            // of inserting a duplicate.
                            book1.setUmsStaffId(t.getStaffId());
                            publicAddressBookService.save(book1);
                        }

                    }

                }
            }
        }
    }
}
