// Stand-in for the platform video service (IVideoService): the video channels of a tenant come from
// the stub data file ("videos"), filtered by the search DTO.
package com.valdanix.stubs.sdk;

import static com.valdanix.stubs.sdk.StubData.str;

import com.valdanix.cloud.sdk.api.dto.video.VideoInfoDTO;
import com.valdanix.cloud.sdk.api.dto.video.VideoSearchDTO;
import com.valdanix.cloud.sdk.api.service.IVideoService;
import java.util.List;
import java.util.stream.Collectors;

public class VideoStub implements IVideoService {

    private final StubData data;

    public VideoStub(StubData data) {
        this.data = data;
    }

    @Override
    public List<VideoInfoDTO> getVideoInfos(String tenantId, VideoSearchDTO search) {
        return data.list("videos", tenantId).stream()
                .filter(r -> search == null || search.getChannelNum() == null || search.getChannelNum().equals(str(r.get("channelNum"))))
                .map(r -> StubData.as(r, VideoInfoDTO.class)).collect(Collectors.toList());
    }
}
