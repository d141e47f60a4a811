/*
 * Serves HTTP endpoints for the user address book: paged and unpaged queries, detail, single and
 * batch delete, create, update, Excel import and export, template download, frequent contacts and
 * a user list. Each handler checks request-level input and then delegates to
 * UserAddressBookService. Returned data is wrapped in a RestResultDTO success envelope, except for
 * the export and template handlers, which write straight to the servlet response. Handlers that
 * need the caller resolve the user id through the inherited getUserId, which makes a remote CAS
 * call on every request. A blank result is rejected with USER_EMPTY.
 */
package com.valdanix.jinyuan.oa.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.api.UserAddressBookInfoDTO;
import com.valdanix.jinyuan.oa.dto.request.BatchDeleteRequest;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCreateReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookExportReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookListReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookPageReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookUpdateReq;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookDetailRes;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookListRes;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookPageRes;
import com.valdanix.jinyuan.oa.enums.ExportTypeEnum;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.helper.ExcelHelper;
import com.valdanix.jinyuan.oa.service.UserAddressBookService;
import com.valdanix.jinyuan.oa.vo.PublicAddressBookTemplateVO;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;

import javax.validation.Valid;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 人员通讯录 前端控制器
 * </p>
 *
 */
@Slf4j
@RestController
@RequestMapping("/user_address_book")
@Tag( name = "人员通讯录")
public class UserAddressBookController extends UserInfoController {

	@Resource
	private UserAddressBookService userAddressBookService;

	@GetMapping(value = "/page")
	@Operation(summary = "分页(查询当前目录以及以下目录所有的)")
	public RestResultDTO<DataStoreDTO<PublicAddressBookPageRes>> page(@ParameterObject Pageable pageable,
																	  @ParameterObject PublicAddressBookPageReq req) {

		log.info(pageable.toString());
		// Page numbers are zero-based, so page=0 is accepted and only negatives fail; a size of 0
		// or less is rejected next, e.g. page=0,size=10 passes while page=0,size=0 throws
		// DATA_ERROR_PAGE_SIZE.
		if (pageable.getPageNumber() < 0) {
			throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR_PAGE_NUMBER);
		}
		if (pageable.getPageSize() <= 0) {
			throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR_PAGE_SIZE);
		}
		return RestResultDTO.newSuccess(userAddressBookService.page(pageable, req));
	}


	@GetMapping(value = "/detail")
	@Operation(summary = "详情")
	public RestResultDTO<PublicAddressBookDetailRes> detail(@Parameter(description = "记录id") @RequestParam Long id) {
		return RestResultDTO.newSuccess(userAddressBookService.detail(id));
	}


	@PostMapping(value = "/batch_delete")
	@Operation(summary = "批量删除用户通讯录")
	public RestResultDTO<Boolean> batchDelete(@Valid @RequestBody BatchDeleteRequest req) {
		// Bean validation runs on the request body before the ids reach the service call
		// barchDelete.
		return RestResultDTO.newSuccess(userAddressBookService.barchDelete(req.getIds()));
	}


	@PostMapping(value = "/delete")
	@Operation(summary = "删除用户通讯录")
	public RestResultDTO<Boolean> delete(@Parameter(description = "记录id") @RequestParam Long id) {
		return RestResultDTO.newSuccess(userAddressBookService.delete(id));
	}

	@PostMapping("/create")
	@Operation(summary = "创建用户通讯录")
	public RestResultDTO<Long> create(@RequestBody @Valid PublicAddressBookCreateReq req, HttpServletRequest request) {
		// A missing or blank token makes getUserId return null, which is turned into USER_EMPTY
		// here instead of reaching the service.
		String userId = this.getUserId(request);
		if (StringUtils.isEmpty(userId)) {
			throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
		}
		return RestResultDTO.newSuccess(userAddressBookService.create(req, userId));
	}

	@PostMapping("/update")
	@Operation(summary = "修改用户通讯录")
	public RestResultDTO<Long> update(@RequestBody @Valid PublicAddressBookUpdateReq req, HttpServletRequest request) {
		String userId = this.getUserId(request);
		if (StringUtils.isEmpty(userId)) {
			throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
		}
		return RestResultDTO.newSuccess(userAddressBookService.update(req, userId));
	}

	@PostMapping("/import")
	@Operation(summary = "导入用户通讯录")
	public RestResultDTO<Integer> importData(@RequestParam("file") MultipartFile file) {
		try {
			List<PublicAddressBookTemplateVO> excelDTOS = ExcelHelper.getInputList(file.getInputStream(), PublicAddressBookTemplateVO.class, 1, 1, 1);
			// At least two parsed rows are required because the first row is discarded below, so a
			// sheet that yields only one row counts as empty.
			if (CollectionUtils.isEmpty(excelDTOS) || excelDTOS.size() < 2) {
				throw new UnifiedException("数据为空！");
			}
			// 去掉首行
			excelDTOS.remove(0);
			Integer dataNum = userAddressBookService.importData(excelDTOS);
			return RestResultDTO.newSuccess(dataNum);
		} catch (UnifiedException e1) {
			// Business errors, including the empty-data error thrown just above, are rethrown
			// carrying only their message so the client sees it; any other failure is logged and
			// mapped to IMPORT_ERROR.
			throw new UnifiedException(e1.getMessage());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new UnifiedException(UnifiedExceptionEnum.IMPORT_ERROR);
		}
	}


	@GetMapping(value = "/export")
	@Operation(summary = "导出用户通讯录")
	public void export(@ParameterObject Pageable pageable,
					   @ParameterObject PublicAddressBookExportReq req, HttpServletResponse response) {
		// Defaulting the export type means the service always receives a non-null type, e.g. a
		// request without exportType exports as CURRENT_PAGE.
		if(req.getExportType()==null){
			req.setExportType(ExportTypeEnum.CURRENT_PAGE);
		}
		String sheetName = "公共通讯录";
		String title = "公共通讯录";

		// The title and the sheet name are both the same fixed text.
		ExportParams exportParams = new ExportParams(title, sheetName);
		try {
			// The rows from the service are written as the response body, which is why this
			// handler returns void; an IOException while writing becomes DATA_ERROR.
			ExcelHelper.exportExcel(response, PublicAddressBookTemplateVO.class,
					userAddressBookService.export(pageable, req), exportParams);
		} catch (IOException e) {
			throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
		}

	}


	@GetMapping(value = "/download_template")
	@Operation(summary = "用户通讯录模版下载")
	public void downloadTemplate(HttpServletResponse response) {
		// The service writes the template file directly into the response.
		userAddressBookService.downloadTemplate(response);
	}


	@GetMapping(value = "/top_contacts_5")
	@Operation(summary = "常用联系人")
	public RestResultDTO<List<PublicAddressBookListRes>> topContacts5(HttpServletRequest request) {
		// Frequent contacts are per user, so the caller must be resolved first; a blank id fails
		// with USER_EMPTY.
		String userId = this.getUserId(request);
		if (StringUtils.isEmpty(userId)) {
			throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
		}
		return RestResultDTO.newSuccess(userAddressBookService.topContacts5(userId));
	}
	@GetMapping(value = "/list")
	@Operation(summary = "列表(最多返回前100个)")
	public RestResultDTO<List<PublicAddressBookListRes>> list(@ParameterObject PublicAddressBookListReq req) {
		// Unlike create, update and topContacts5, this query is not tied to the calling user.
		return RestResultDTO.newSuccess(userAddressBookService.list( req));
	}

	@GetMapping(value = "/query_user_list")
	@Operation(summary = "查询用户列表")
	public RestResultDTO<List<UserAddressBookInfoDTO>> queryUserList() {
		return RestResultDTO.newSuccess(userAddressBookService.queryUserList( ));
	}



}
