/*
 * Serves paging, detail, deletion, creation, update and Excel exchange for public address book
 * entries, delegating each operation to PublicAddressBookService. Most endpoints wrap the service
 * result in RestResultDTO; export and template download instead write straight to the servlet
 * response. The controller's own checks sit at the edges: page bounds, the userId header for
 * writes and the frequent-contacts query, and the row count for imports. Import and export share
 * PublicAddressBookTemplateVO as the row type, so the columns read on import match those written
 * on export. Checked failures in import and export become UnifiedException with a code from
 * UnifiedExceptionEnum.
 */
package com.valdanix.jinyuan.oa.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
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
import com.valdanix.jinyuan.oa.service.PublicAddressBookService;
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
 * 公共通讯录 前端控制器
 * </p>
 *
 */
@RestController
@Slf4j
@RequestMapping("/public_address_book")
@Tag(name = "公共通讯录")
public class PublicAddressBookController extends UserInfoController {


    @Resource
    private PublicAddressBookService publicAddressBookService;

	@GetMapping("/page")
	@Operation(summary = "分页(查询当前目录以及以下目录所有的)")
	public RestResultDTO<DataStoreDTO<PublicAddressBookPageRes>> page(@ParameterObject Pageable pageable, @ParameterObject PublicAddressBookPageReq req) {
		log.info(pageable.toString());
		//校验分页参数
		if(pageable.getPageNumber()<0) {
			throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR_PAGE_NUMBER);
		}
		if(pageable.getPageSize()<=0) {
			throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR_PAGE_SIZE);
		}

		return RestResultDTO.newSuccess(publicAddressBookService.page(pageable,req));
	}


	@GetMapping("/detail")
	@Operation(summary = "详情")
	public RestResultDTO<PublicAddressBookDetailRes> detail(@Parameter(description = "记录id") @RequestParam Long id) {
		return RestResultDTO.newSuccess(publicAddressBookService.detail(id));
	}

	@PostMapping("/batch_delete")
	@Operation(summary = "批量删除公共通讯录")
	public RestResultDTO<Boolean> batchDelete(@Valid @RequestBody BatchDeleteRequest req) {
		return RestResultDTO.newSuccess(publicAddressBookService.barchDelete(req.getIds()));
	}

	@PostMapping("/delete")
	@Operation(summary = "删除公共通讯录")
	public RestResultDTO<Boolean> delete(@Parameter(description = "记录id") @RequestParam Long id) {
		return RestResultDTO.newSuccess(publicAddressBookService.delete(id));
	}

	/**
	 * Returns the Long produced by the service rather than a Boolean flag. Like update, it
	 * requires a non-empty userId header before anything is created.
	 */
	@PostMapping("/create")
	@Operation(summary = "创建公共通讯录")
	public RestResultDTO<Long> create(@RequestBody @Valid PublicAddressBookCreateReq req, HttpServletRequest request) {
		String userId = request.getHeader("userId");
		// isEmpty rejects a null or "" header; a whitespace-only value still passes as the user
		// id.
		if (StringUtils.isEmpty(userId)){
			throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
		}
		return RestResultDTO.newSuccess(publicAddressBookService.create(req,userId));
	}

	@PostMapping("/update")
	@Operation(summary = "修改公共通讯录")
	public RestResultDTO<Long> update(@RequestBody @Valid PublicAddressBookUpdateReq req, HttpServletRequest request) {
		String userId = request.getHeader("userId");
		if (StringUtils.isEmpty(userId)){
			throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
		}
		return RestResultDTO.newSuccess(publicAddressBookService.update(req,userId));
	}


	@PostMapping("/import")
	@Operation(summary = "导入公共通讯录")
	public RestResultDTO<Integer> importData(@RequestParam("file") MultipartFile file) {
		try {
			List<PublicAddressBookTemplateVO> excelDTOS = ExcelHelper.getInputList(file.getInputStream(), PublicAddressBookTemplateVO.class, 1, 1, 1);
			// The first parsed row is dropped below, so at least two rows are needed for one data
			// row to reach the service. Example: 1 row fails here with the empty-data error; 3
			// rows leave 2 for import.
			if (CollectionUtils.isEmpty(excelDTOS) || excelDTOS.size() < 2) {
				throw new UnifiedException("数据为空！");
			}
			// Removes the row at index 0 and hands the remaining rows to the service. The
			// service's Integer result is returned to the caller.
			excelDTOS.remove(0);
			Integer dataNum = publicAddressBookService.importData(excelDTOS);
			return RestResultDTO.newSuccess(dataNum);
		} catch (UnifiedException e1) {
			throw new UnifiedException(e1.getMessage());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new UnifiedException(UnifiedExceptionEnum.IMPORT_ERROR);
		}
	}

	/**
	 * 导出公共通讯录数据
	 */
	@GetMapping("/export")
	@Operation(summary = "导出公共通讯录")
	public void export(@ParameterObject Pageable pageable, @ParameterObject PublicAddressBookExportReq req, HttpServletResponse response) {
		// Defaulting here means the service always receives a non-null export type. Without an
		// exportType parameter, the export runs as CURRENT_PAGE.
		if (req.getExportType() == null) {
			req.setExportType(ExportTypeEnum.CURRENT_PAGE);
		}
		String sheetName = "公共通讯录";
		String title = "公共通讯录";
		ExportParams exportParams = new ExportParams(title, sheetName);
		// The data is fetched inside the try, so only IOException is turned into DATA_ERROR;
		// runtime failures from the service propagate unchanged. The workbook is written into the
		// response, which is why the method returns nothing.
		try {
			ExcelHelper.exportExcel(response, PublicAddressBookTemplateVO.class, publicAddressBookService.export(pageable, req), exportParams);
		} catch (IOException e) {
			throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
		}
	}

	/**
	 * 公共通讯录模板下载
	 */
	@GetMapping("/download_template")
	@Operation(summary = "公共通讯录模版下载")
	public void downloadTemplate(HttpServletResponse response) {
		// The service writes the template file into the response itself, with no processing in
		// this controller.
		publicAddressBookService.downloadTemplate(response);
	}

	@GetMapping("/top_contacts_5")
	@Operation(summary = "常用联系人")
	public RestResultDTO<List<PublicAddressBookListRes>> topContacts5(HttpServletRequest request) {
		// The header is required because the service is asked for contacts of this specific user.
		// Its list is returned as is.
		String userId = request.getHeader("userId");
		if (StringUtils.isEmpty(userId)) {
			throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
		}
		return RestResultDTO.newSuccess(publicAddressBookService.topContacts5(userId));
	}

	@GetMapping("/list")
	@Operation(summary = "列表(最多返回前100个)")
	public RestResultDTO<List<PublicAddressBookListRes>> list(@ParameterObject PublicAddressBookListReq req) {
		// The filters come from query parameters and go to the service unchanged.
		return RestResultDTO.newSuccess(publicAddressBookService.list(req));
	}
}
