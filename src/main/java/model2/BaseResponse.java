/*
 * Base response with a success flag, false by default, and a message, empty by default;
 * ApiResponse reads both in getResultCode.
 */
package model2;

public class BaseResponse {
    /**
     * 是否请求成功
     */
    public boolean success = false;
    /**
     * 请求后的消息
     */
    public String message = "";


    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
