/*
 * Declares tenant-scoped task operations: paged or sorted queries narrowed by a TaskQueryDTO, save
 * and update from a TaskDTO, lookup by id, Excel import, and spatial searches against a
 * GeometryDTO. Queries return TaskVO views, while writes take TaskDTO input.
 */
package com.valdanix.jinyuan.ai.service;

import com.valdanix.cloud.lbs.enums.CoordtypeEnum;
import com.valdanix.cloud.lbs.enums.ShapeTypeEnum;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.GeometryDTO;
import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelMessageDTO;
import com.valdanix.jinyuan.ai.dto.TaskDTO;
import com.valdanix.jinyuan.ai.dto.TaskQueryDTO;
import com.valdanix.jinyuan.ai.vo.TaskVO;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.web.multipart.MultipartFile;

public interface TaskService {

    DataStoreDTO<TaskVO> page(String tenantId, Pageable pageable, TaskQueryDTO queryDTO);

    List<TaskVO> list(String tenantId, Sort sort, TaskQueryDTO queryDTO);

    void save(String tenantId, TaskDTO taskDTO);

    void update(String tenantId, TaskDTO taskDTO);

    /**
     * This is the only method without a tenantId. The ids arrive as a Set, so any duplicates are
     * already gone.
     */
    void delete(Set<String> ids);

    TaskVO get(String tenantId, String id, String omId);

    /**
     * Returns ExcelMessageDTO messages rather than tasks. The caller supplies the start row, end
     * column, coordinate type and shape type.
     */
    List<ExcelMessageDTO> importExcel(String tenantId, MultipartFile file, Integer startRow, Integer endColumn,
                                      CoordtypeEnum coordtype, ShapeTypeEnum shapeType);


    List<TaskVO> getIntersectionList(String tenantId, GeometryDTO geometryDTO);

    List<TaskVO> getWithinRangeList(String tenantId, GeometryDTO geometryDTO, Double range);
}
