/*
 * Builds the typed result objects that REST handlers return, on top of RestResultDTO. Each factory
 * sets the success or fail code and fills only the message and/or data, leaving the other fields
 * null. The exception factory also logs the exception and stores its class and message as text.
 */
package com.valdanix.jinyuan.oa.api;

import com.valdanix.envcloud.framework.lite.base.dto.RestResultDTO;

import java.util.Objects;

import lombok.NoArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NoArgsConstructor
public class RestResponse<T> extends RestResultDTO<T>{
    private static final Logger log = LoggerFactory.getLogger(RestResponse.class);

    public RestResponse(Integer result, String msg, T data, String exception) {
        super(result,msg,data,exception);
    }

    public static <T> RestResponse<T> newSuccess(){
        return new RestResponse<T>(RestResultDTO.RESULT_SUCCESS,null,null,null);
    }
     public static <T> RestResponse<T> newSuccess(T data){
        return new RestResponse<T>(RestResultDTO.RESULT_SUCCESS,null,data,null);
    }

    public static <T> RestResponse<T> newSuccess(String msg){
        return new RestResponse<T>(RestResultDTO.RESULT_SUCCESS,msg,null,null);
    }

    public static <T> RestResponse<T> newSuccess(T data,String msg){
        return new RestResponse<T>(RestResultDTO.RESULT_SUCCESS,msg,data,null);
    }

    public static <T> RestResponse<T> newFail(String msg){
        return new RestResponse<T>(RestResultDTO.RESULT_FAIL,msg,null,null);
    }

    public static <T> RestResponse<T> newFail(Exception e,String msg){
        // A null exception gives a plain failure with a fixed message, and the caller's msg is
        // dropped.
        if (Objects.isNull(e)) {
            return newFail("exception不能为空");
        }

        // Logging comes before the blank-message default, so the log keeps the caller's original
        // msg.
        if (e instanceof IllegalArgumentException) {
            log.warn(msg,e);
        }else if(e instanceof NullPointerException){
            log.error(msg,e);
            e.printStackTrace();
        }else {
            log.error(msg,e);
        }
        if (StringUtils.isBlank(msg)) {
            msg = "操作失败";
        }
        // For example, IllegalArgumentException("bad id") is stored as
        // "java.lang.IllegalArgumentException:bad id". A null exception message yields ":null".
        return new RestResponse<T>(RestResultDTO.RESULT_FAIL,msg,null,e.getClass().getName()+":"+e.getMessage());
    }
}
