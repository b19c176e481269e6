/*
 * Stand-in for the app's user services (ApiRequestFactory.usersUrl and the captcha interface):
 * login with password and captcha checks, auto login, user info, register by name or by phone and
 * SMS code, log out, password recovery, phone binding, captcha images. Part of ApiServer.
 */
package com.oblalor.server;

import com.google.gson.JsonObject;
import com.oblalor.server.ApiServer.Call;
import com.oblalor.server.ServerData.Account;
import com.oblalor.server.ServerData.Post;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class UserApis {

    /** Failed logins after which an account asks for a captcha. */
    static final int CAPTCHA_AFTER = 3;

    static void install() {
        ApiServer.answer("userLogin", UserApis::login);
        ApiServer.answer("autoLogin", UserApis::autoLogin);
        ApiServer.answer("/users/GetUserInfo/", UserApis::userInfo);
        ApiServer.answer("register", UserApis::register);
        ApiServer.answer("LoginOut", UserApis::logout);
        ApiServer.answer("GetBackPassword", UserApis::recoverPassword);
        ApiServer.answer("UserPhoneAuth", UserApis::phoneAuth);
        ApiServer.answer("CommonVerification", UserApis::captcha);
    }

    static void login(Call call) throws IOException {
        ServerData data = ApiServer.data;
        String name = call.param("loginName");
        String password = call.param("password");
        if (name.isEmpty() || password.isEmpty()) {
            call.fail(0, "请输入用户名和密码");
            return;
        }
        synchronized (data) {
            Account a = data.find(name);
            if (a != null && a.failures >= CAPTCHA_AFTER) {
                if (call.param("captcha").isEmpty()) {
                    call.fail(6, "请输入验证码");
                    return;
                }
                if (!data.checkCaptcha(call.client(), call.param("captcha"))) {
                    call.fail(7, "验证码错误");
                    return;
                }
            }
            if (a == null || !a.password.equals(password)) {
                if (a != null && ++a.failures >= CAPTCHA_AFTER) {
                    call.fail(8, "密码错误，请输入验证码");
                } else {
                    call.fail(0, "用户名或密码错误");
                }
                return;
            }
            if (a.frozen) {
                call.fail(100, "您的账号已被冻结");
                return;
            }
            data.openSession(a);
            replyLogin(call, a);
        }
    }

    static void autoLogin(Call call) throws IOException {
        Account a = call.account();
        if (a == null || !a.id.equals(call.header("loginid"))) {
            // an invalid login is a 200 answer with a non-zero "status", as StatusCheckCallback reads it
            JsonObject body = new JsonObject();
            body.addProperty("status", 1);
            body.addProperty("message", "登录已失效，请重新登录");
            call.json(body);
        } else if (a.frozen) {
            call.fail(100, "您的账号已被冻结");
        } else {
            replyLogin(call, a);
        }
    }

    /** The login answer: session id and token as headers, the account in the body. */
    static void replyLogin(Call call, Account a) throws IOException {
        call.setHeader("SessionId", a.sessionId);
        call.setHeader("Token", a.token);
        call.json(loginBody(a));
    }

    static JsonObject loginBody(Account a) {
        JsonObject body = new JsonObject();
        body.addProperty("LoginId", a.id);
        body.addProperty("LoginName", a.name);
        body.addProperty("wapSessionId", a.sessionId);
        body.addProperty("IsPhone", a.phone.isEmpty() ? "0" : a.phone);
        JsonObject ext = profile(a);
        JsonObject bang = new JsonObject();
        bang.addProperty("wanted", postCount(a, 2));
        bang.addProperty("ershouche", postCount(a, 6));
        bang.addProperty("servicestore", postCount(a, 5));
        bang.addProperty("fang", postCount(a, 7));
        ext.add("bang", bang);
        body.add("extUserInfo", ext);
        return body;
    }

    static JsonObject profile(Account a) {
        JsonObject p = new JsonObject();
        p.addProperty("IsPhone", a.phone.isEmpty() ? "0" : a.phone);
        p.addProperty("imId", ImApis.imId(a.id));
        p.addProperty("account", a.balance);
        p.addProperty("payUrl", "");
        p.addProperty("postNum", postCount(a, 0));
        p.addProperty("remainResumeNum", 0);
        p.addProperty("interviewUnreadCount", 0);
        JsonObject biz = new JsonObject();
        biz.addProperty("housingBack", 0);
        biz.addProperty("fuwuDian", 0);
        p.add("bizInfo", biz);
        return p;
    }

    /** The account's live posts, of one category or (0) of all. */
    static int postCount(Account a, int categoryId) {
        int n = 0;
        synchronized (ApiServer.data) {
            for (Post p : ApiServer.data.posts.values()) {
                if (p.ownerId.equals(a.id) && p.status == 0 && (categoryId == 0 || p.categoryId == categoryId)) {
                    n++;
                }
            }
        }
        return n;
    }

    static void userInfo(Call call) throws IOException {
        // the login flow asks before it stores the new session id, so the Token header decides
        String id = call.path.substring(call.path.lastIndexOf('/') + 1);
        Account a = call.account();
        if (a == null || !a.id.equals(id)) {
            call.fail(0, "登录已失效，请重新登录");
            return;
        }
        JsonObject body = profile(a);
        body.addProperty("LoginId", a.id);
        body.addProperty("LoginName", a.name);
        body.addProperty("avatar", "");
        call.json(body);
    }

    static void register(Call call) throws IOException {
        ServerData data = ApiServer.data;
        String phone = call.param("phone");
        String password = call.param("password");
        synchronized (data) {
            String name;
            if (!phone.isEmpty()) {
                name = phone;
                if (data.find(phone) != null) {
                    fail(call, -8, "该手机号已经被注册");
                    return;
                }
                if (!data.checkSmsCode(phone, call.param("code"))) {
                    fail(call, 7, "短信验证码错误");
                    return;
                }
            } else {
                name = call.param("loginName");
                if (name.isEmpty()) {
                    fail(call, 0, "请输入用户名");
                    return;
                }
                if (data.find(name) != null) {
                    JsonObject error = ApiServer.failure(0, "用户名已存在");
                    error.addProperty("StatusCode", 472);
                    error.addProperty("Detail", "该用户名已被注册，请换一个");
                    call.fail(error);
                    return;
                }
                String captcha = call.param("captcha");
                if (!captcha.isEmpty() && !data.checkCaptcha(call.client(), captcha)) {
                    fail(call, 7, "验证码错误");
                    return;
                }
                // one account a device without a captcha; the next ones need one
                if (captcha.isEmpty() && data.registeredDevices.contains(call.client())) {
                    fail(call, 6, "请输入验证码");
                    return;
                }
            }
            if (password.length() < 6 || password.length() > 16) {
                fail(call, 0, "密码长度应为6-16位");
                return;
            }
            Account a = data.addAccount(name, password, phone);
            a.email = call.param("email");
            data.registeredDevices.add(call.client());
            data.openSession(a);
            replyLogin(call, a);
        }
    }

    /** A register error; the register screens read its Detail beside the Message. */
    private static void fail(Call call, int code, String message) throws IOException {
        JsonObject error = ApiServer.failure(code, message);
        error.addProperty("Detail", message);
        call.fail(error);
    }

    static void logout(Call call) throws IOException {
        Account a = call.account();
        JsonObject body = new JsonObject();
        if (a != null) {
            a.token = null;
            a.sessionId = null;
        }
        body.addProperty("status", a == null ? 1 : 0);
        call.json(body);
    }

    /** Three steps by phone (method 1): phone and captcha, then the SMS code, then the new password. */
    static void recoverPassword(Call call) throws IOException {
        ServerData data = ApiServer.data;
        String phone = call.param("methodKey");
        JsonObject body = new JsonObject();
        synchronized (data) {
            Account a = data.find(phone);
            if (a == null || !phone.equals(a.phone)) {
                status(call, 1, "该手机号未绑定任何账号");
                return;
            }
            switch (call.intParam("step", 0)) {
            case 1:
                if (!data.checkCaptcha(call.client(), call.param("imageCode"))) {
                    status(call, 2, "验证码错误");
                    return;
                }
                data.verifiedPhones.remove(phone);
                status(call, 0, "");
                return;
            case 2:
                if (!data.checkSmsCode(phone, call.param("phoneCode"))) {
                    status(call, 3, "短信验证码错误");
                    return;
                }
                data.verifiedPhones.add(phone);
                status(call, 0, "");
                return;
            case 3:
                String password = call.param("password");
                if (!data.verifiedPhones.contains(phone)) {
                    status(call, 3, "请先验证手机号");
                    return;
                }
                if (password.length() < 6 || password.length() > 16) {
                    status(call, 4, "密码长度应为6-16位");
                    return;
                }
                data.verifiedPhones.remove(phone);
                a.password = password;
                a.frozen = false;
                data.openSession(a);
                body.addProperty("status", 0);
                body.add("data", loginBody(a));
                body.addProperty("interviewUnreadCount", 0);
                call.setHeader("SessionId", a.sessionId);
                call.setHeader("Token", a.token);
                call.json(body);
                return;
            default:
                status(call, 5, "参数错误");
            }
        }
    }

    /** GetCode sends an SMS code to the phone; AuthCode checks it and binds the phone to the account. */
    static void phoneAuth(Call call) throws IOException {
        ServerData data = ApiServer.data;
        String phone = call.param("phone");
        synchronized (data) {
            if (!phone.matches("1\\d{10}")) {
                status(call, 1, "请输入正确的手机号");
            } else if ("GetCode".equals(call.param("method"))) {
                // getCodeType 3: password recovery, the phone must be bound; else (1) register or
                // bind, the phone must not belong to another account
                Account owner = data.find(phone);
                Account a = call.account();
                if ("3".equals(call.param("getCodeType")) && (owner == null || !phone.equals(owner.phone))) {
                    status(call, 1, "该手机号未绑定任何账号");
                } else if (!"3".equals(call.param("getCodeType")) && owner != null && owner != a) {
                    status(call, -8, "该手机号已经被注册");
                } else {
                    data.sendSmsCode(phone);
                    status(call, 0, "验证码已发送");
                }
            } else {
                Account a = call.account();
                if (a == null) {
                    a = data.byToken(call.param("loginId"));
                }
                if (a == null) {
                    status(call, 2, "请先登录");
                } else if (!data.checkSmsCode(phone, call.param("code"))) {
                    status(call, 3, "验证码错误");
                } else {
                    a.phone = phone;
                    status(call, 0, "手机认证成功");
                }
            }
        }
    }

    static void status(Call call, int status, String detail) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("errDetail", detail);
        call.json(body);
    }

    /** A new captcha for the client, drawn as a PNG of its digits. */
    static void captcha(Call call) throws IOException {
        String text = ApiServer.data.code(4);
        synchronized (ApiServer.data) {
            ApiServer.data.captchas.put(call.client(), text);
        }
        call.send(200, "image/png", drawDigits(text, call.intParam("width", 96), call.intParam("height", 28)));
    }

    /** Rows of a 3x5 pixel font, one entry a digit. */
    private static final String[] FONT = {
        "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
        "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    static byte[] drawDigits(String digits, int width, int height) throws IOException {
        width = Math.max(width, digits.length() * 4 + 2);
        height = Math.max(height, 7);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int scale = Math.max(1, Math.min(width / (digits.length() * 4 + 2), height / 7));
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        for (int i = 0; i < digits.length(); i++) {
            String glyph = FONT[digits.charAt(i) - '0'];
            for (int cell = 0; cell < 15; cell++) {
                if (glyph.charAt(cell) == '1') {
                    int x0 = (1 + i * 4 + cell % 3) * scale;
                    int y0 = (1 + cell / 3) * scale;
                    for (int dy = 0; dy < scale; dy++) {
                        for (int dx = 0; dx < scale; dx++) {
                            image.setRGB(x0 + dx, y0 + dy, 0x203080);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
