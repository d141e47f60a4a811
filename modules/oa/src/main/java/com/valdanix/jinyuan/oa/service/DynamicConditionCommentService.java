package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.oa.domain.DynamicConditionComment;
import com.valdanix.jinyuan.oa.dto.request.dynamiccondition.DynamicConditionCommentSaveReq;
import com.valdanix.jinyuan.oa.dto.request.dynamiccondition.DynamicConditionReplySaveReq;
import com.valdanix.jinyuan.oa.dto.response.dynamiccondition.DynamicConditionCommentDetailRes;

import java.util.List;

/**
 * <p>
 * 动态评论表 服务类
 * </p>
 */
public interface DynamicConditionCommentService extends IService<DynamicConditionComment> {

    /**
     * The acting user id is passed separately from the request body.
     */
    Boolean comment(DynamicConditionCommentSaveReq request, String userId);

    /**
     * Takes the user id along with the comment id, so deletion is tied to a specific user.
     */
    Boolean commentDelete(Long id, String userId);

    /**
     * A reply uses its own request type, separate from a top-level comment.
     */
    Boolean reply(DynamicConditionReplySaveReq request, String userId);

    Boolean replyDelete(Long id, String userId);

    /**
     * The tenant id is passed in addition to the condition id, so results may differ per
     * tenant.
     */
    List<DynamicConditionCommentDetailRes> list(Long dynamicConditionId,String tenantId);
}
