/*
 * Builds REST result envelopes on top of RestResultDTO. The static factories set the result flag,
 * message and payload for success or failure, and the exception-taking newFail also logs the
 * exception and stores its class and message as text. The accessor, equals, hashCode and toString
 * overrides only delegate to the parent.
 */
package com.valdanix.jinyuan.consumable.support;

import com.valdanix.envcloud.framework.lite.base.dto.RestResultDTO;

import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * rest接口返回类型
 */
public class RestResponse<T> extends RestResultDTO<T> {

	/**
	 * 日志对象
	 */
	private static final Logger log = LoggerFactory.getLogger(RestResponse.class);

	public RestResponse(Integer result, String msg, T data, String exception) {
		super(result, msg, data, exception);
	}

	/**
	 * 操作成功
	 */
	public static <T> RestResponse<T> newSuccess() {
		return new RestResponse<>(RESULT_SUCCESS, null, null, null);
	}

	public static <T> RestResponse<T> newSuccess(T data) {
		return new RestResponse<>(RESULT_SUCCESS, null, data, null);
	}

	/**
	 * A String argument binds to this overload rather than to newSuccess(T data), because it is
	 * more specific. The String therefore becomes the message and data stays null, so use
	 * newSuccess(data, msg) to return a String payload.
	 */
	public static <T> RestResponse<T> newSuccess(String msg) {
		return new RestResponse<>(RESULT_SUCCESS, msg, null, null);
	}

	public static <T> RestResponse<T> newSuccess(T data, String msg) {
		return new RestResponse<>(RESULT_SUCCESS, msg, data, null);
	}

	/**
	 * 操作失败
	 */
	public static <T> RestResponse<T> newFail(String msg) {
		return new RestResponse<>(RESULT_FAIL, msg, null, null);
	}

	public static <T> RestResponse<T> newFail(Exception exception, String message) {
		// A null exception yields a fixed failure message without logging, which also keeps
		// exception.getClass() below from throwing.
		if (Objects.isNull(exception)) {
			return newFail("exception不能为空");
		}
		// 打印日志
		if (exception instanceof IllegalArgumentException) {
			// IllegalArgumentException is logged at warn level, and any other exception at error
			// level.
			log.warn(message, exception);
		} else if (exception instanceof NullPointerException) {
			log.error(message, exception);
			// A NullPointerException is also printed to standard error in addition to the log
			// entry.
			exception.printStackTrace();
		} else {
			log.error(message, exception);
		}
		// The blank-message default is applied after logging, so the log entry carries the
		// caller's original message.
		if (StringUtils.isBlank(message)) {
			message = "操作失败";
		}
		// The exception text is the class name, a colon, then the message, e.g.
		// java.lang.IllegalStateException:bad state. A null message gives ...:null.
		return new RestResponse<>(RESULT_FAIL, message, null, exception.getClass().getName() + ":" + exception.getMessage());
	}

	@Override
	public Integer getResult() {
		return super.getResult();
	}

	@Override
	public String getMsg() {
		return super.getMsg();
	}

	@Override
	public T getData() {
		return super.getData();
	}

	@Override
	public String getException() {
		return super.getException();
	}

	@Override
	public Date getTimestamp() {
		return super.getTimestamp();
	}

	@Override
	public void setResult(Integer result) {
		super.setResult(result);
	}

	@Override
	public void setMsg(String msg) {
		super.setMsg(msg);
	}

	@Override
	public void setData(T data) {
		super.setData(data);
	}

	@Override
	public void setException(String exception) {
		super.setException(exception);
	}

	@Override
	public void setTimestamp(Date timestamp) {
		super.setTimestamp(timestamp);
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	@Override
	protected boolean canEqual(Object other) {
		return super.canEqual(other);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public RestResponse() {
	}

}
