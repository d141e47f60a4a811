package com.valdanix.jinyuan.flow.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.flow.domain.Flow;
import com.valdanix.jinyuan.flow.domain.FlowNode;
import com.valdanix.jinyuan.flow.dto.FlowAddCommand;
import com.valdanix.jinyuan.flow.dto.FlowBatchDeleteCommand;
import com.valdanix.jinyuan.flow.dto.FlowDetailDTO;
import com.valdanix.jinyuan.flow.dto.FlowDetailQuery;
import com.valdanix.jinyuan.flow.dto.FlowEditCommand;
import com.valdanix.jinyuan.flow.dto.FlowNodeDTO;
import com.valdanix.jinyuan.flow.dto.FlowPageDTO;
import com.valdanix.jinyuan.flow.dto.FlowPageQuery;
import com.valdanix.jinyuan.flow.dto.FlowPathQuery;
import com.valdanix.jinyuan.flow.api.EventFlowDTO;
import com.valdanix.jinyuan.flow.enums.ApplicationSceneEnum;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * Flow definition service. According to its comment, editing may change only the flow name and the
 * handlers. Most queries are scoped by tenantId. flowPath returns a list of node lists, so a
 * single flow can yield several paths.
 */
public interface FlowService extends IService<Flow> {
    /**
     * 构建新增流程
     *
     * @param command
     */
    void addFlow(FlowAddCommand command);

    /**
     * 删除流程
     *
     * @param command
     */
    void deleteFlow(FlowBatchDeleteCommand command);

    /**
     * 编辑流程，只能编辑流程名称和处理人
     *
     * @param command
     */
    void editFlow(String tenantId, FlowEditCommand command);

    /**
     * 分页
     *
     * @param tenantId 运营商ID
     * @param query    查询参数
     * @return 结果
     */
    DataStoreDTO<FlowPageDTO> flowPage(String tenantId, FlowPageQuery query, Pageable pageable);

    /**
     * 根据flowID查询流程详情
     *
     * @param tenantId
     * @param query    参数
     * @return 结果
     */
    FlowDetailDTO flowDetail(String tenantId, FlowDetailQuery query);

    /**
     * 查询流程路径
     *
     * @param tenantId
     * @param query    参数
     * @return 结果
     */
    List<List<FlowNodeDTO>> flowPath(String tenantId, FlowPathQuery query);

    /**
     * 根据场景编码获取事件流程信息
     *
     * @param productionLineId 所属水站id，可为空
     * @param userId     用户id
     * @param tenantId   租户id
     * @param sceneEnums 场景枚举
     * @return 事件流程信息
     */
    List<EventFlowDTO> getEventFlow(String productionLineId, String userId, String tenantId, ApplicationSceneEnum sceneEnums);


    /**
     * 根据当前节点定位下一个节点
     *
     * @param currentNode
     * @param dataJson
     * @param userId
     * @param tenantId
     * @return
     */
    FlowNode getNextNode(FlowNode currentNode, String dataJson, String userId, String tenantId);

    /**
     * 根据流程编号获取流程节点
     *
     * @param tenantId 租户id
     * @param query    查询参数，需要带flowId
     * @return 流程节点列表
     */
    List<FlowNodeDTO> queryNodesByFlowId(String tenantId, FlowPathQuery query);
}
