/*
 * EasyExcel cell handler that merges body cells vertically. After each body cell is written, it
 * looks up a MergeCellDTO in the same column whose end row equals that cell's row. It then adds a
 * merged region from that entry's start row down to the cell. Merging at the last row means every
 * cell of the region already exists.
 */
package com.valdanix.jinyuan.data.manager.excel;

import com.alibaba.excel.write.handler.CellWriteHandler;
import com.alibaba.excel.write.handler.context.CellWriteHandlerContext;
import com.alibaba.excel.write.metadata.holder.WriteSheetHolder;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.springframework.util.ObjectUtils;

@Slf4j
public class MergeAndTitleCellWriteHandler implements CellWriteHandler {

    private List<MergeCellDTO> mergeCells;

    private CellTitleDTO cellTitle;

    public MergeAndTitleCellWriteHandler() {

    }

    public MergeAndTitleCellWriteHandler(List<MergeCellDTO> mergeCellDTOs,CellTitleDTO cellTitleDTO) {
        this.mergeCells = mergeCellDTOs;
        this.cellTitle= cellTitleDTO;
    }

    @Override
    public void beforeCellCreate(CellWriteHandlerContext context) {

    }

    @Override
    public void afterCellCreate(CellWriteHandlerContext context) {

    }

    @Override
    public void afterCellDispose(CellWriteHandlerContext context) {
        // Header cells never merge; rowIndex is the sheet's absolute row index, so header rows
        // count toward it.
        if (context.getHead()) {
            return;
        }
        int columnIndex = context.getCell().getColumnIndex();
        int rowIndex = context.getCell().getRowIndex();
        if (ObjectUtils.isEmpty(mergeCells)) {
            return;
        }
        // The grouping is rebuilt for every body cell, so the work grows with the number of cells
        // times the number of merge entries.
        Map<Integer, List<MergeCellDTO>> mergeCellDtoMapByCellIndex = mergeCells.stream()
                .collect(Collectors.groupingBy(e -> e.getCellIndex()));
        List<MergeCellDTO> cellDtos = mergeCellDtoMapByCellIndex.get(columnIndex);
        if (ObjectUtils.isEmpty(cellDtos)) {
            return;
        }
        List<MergeCellDTO> mergeCells = cellDtos.stream()
                .filter(e -> (e.getEndRow() == rowIndex)).collect(Collectors.toList());
        if (ObjectUtils.isEmpty(mergeCells)) {
            return;
        }
        // If several entries share a column and an end row, only the first is used.
        MergeCellDTO mergeCellDTO = mergeCells.get(0);
        mergeCell(context.getWriteSheetHolder(), context.getCell(), mergeCellDTO);
    }

    private void mergeCell(WriteSheetHolder writeSheetHolder, Cell cell, MergeCellDTO mergeCellDTO) {
        Sheet sheet = writeSheetHolder.getSheet();
        CellRangeAddress cellAddresses = new CellRangeAddress(mergeCellDTO.getStartRow(), mergeCellDTO.getEndRow(),
                mergeCellDTO.getCellIndex(), mergeCellDTO.getCellIndex());
        // POI rejects a single-cell region and one that overlaps an existing merge, so each entry
        // needs its start row above its end row and must not overlap another.
        sheet.addMergedRegion(cellAddresses);
    }
}
