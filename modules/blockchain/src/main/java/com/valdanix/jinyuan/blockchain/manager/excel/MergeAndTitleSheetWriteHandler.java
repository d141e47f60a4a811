/*
 * Sheet hook that writes a title into row 0 right after the sheet is created, and merges it across
 * a column range when that range is wider than one cell.
 */
package com.valdanix.jinyuan.blockchain.manager.excel;

import com.alibaba.excel.write.handler.SheetWriteHandler;
import com.alibaba.excel.write.handler.context.SheetWriteHandlerContext;

import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * 表格标题: 在表头之前的第一行写入标题, 横跨 startColumn 到 endColumn
 */
public class MergeAndTitleSheetWriteHandler implements SheetWriteHandler {

    private List<MergeCellDTO> mergeCells;

    private CellTitleDTO cellTitle;

    public MergeAndTitleSheetWriteHandler() {

    }

    public MergeAndTitleSheetWriteHandler(List<MergeCellDTO> mergeCellDTOs, CellTitleDTO cellTitleDTO) {
        this.mergeCells = mergeCellDTOs;
        this.cellTitle = cellTitleDTO;
    }

    @Override
    public void afterSheetCreate(SheetWriteHandlerContext context) {
        // Without a title the sheet is left as it is.
        if (cellTitle == null) {
            return;
        }
        Sheet sheet = context.getWriteSheetHolder().getSheet();
        // Row 0 is taken here, so header rows must begin below it.
        Row row = sheet.createRow(0);
        row.createCell(cellTitle.getStartColumn()).setCellValue(cellTitle.getName());
        // Merging only when end exceeds start skips a one-cell region; start 0 and end 8 give one
        // title spanning nine columns.
        if (cellTitle.getEndColumn() > cellTitle.getStartColumn()) {
            sheet.addMergedRegion(new CellRangeAddress(0, 0, cellTitle.getStartColumn(), cellTitle.getEndColumn()));
        }
    }
}
