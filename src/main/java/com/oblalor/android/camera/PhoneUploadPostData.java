package com.oblalor.android.camera;

import java.util.HashMap;

/**
 * 手机传图每个请求都带上的客户端参数（customerId、model、VersionId、UserId 等）。
 */
public class PhoneUploadPostData extends HashMap<String, String> {
    /**
     * Fixed serial id; an instance is looked up in DataCore's cache by newRequest.
     */
    private static final long serialVersionUID = 1L;
}
