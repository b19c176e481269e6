/*
 * Sends one HTTP request with form parameters and returns its status code, while recording the
 * exchange for traffic statistics. It uses a POST with a UTF-8 form body when params are given and
 * a GET otherwise. Both carry client, model, version and customer headers, plus token, user id and
 * agency when present. After the response, an HttpTrafficRecord captures the request headers, the
 * re-read form body and the response status, headers and body, and it is flushed in the finally
 * block. Any exception is logged, and the status stays -1 unless a response had already been
 * received.
 */
package com.oblalor.android.usertrace;

import android.content.Context;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.core.trafficstats.HttpTrafficRecord;
import com.oblalor.android.core.trafficstats.TrafficStatsManager;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.NamedValue;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * 用户轨迹上传
 */
public final class TraceUploader
{
  public static int upload(Context context, final String url, final List<NameValuePair> params)
  {
    // Stays -1 when no response arrives, for example on a connect timeout or a bad URL.
    int statusCode = -1;
    final HttpClient httpClient = new DefaultHttpClient();
    NetworkUtils.configureClient(context, httpClient);
    // Connection timeout of 30 * 1000 = 30000 ms.
    HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30 * 1000);
    HttpTrafficRecord record = null;
    try
    {
      final HttpUriRequest request;
      if (params == null)
      {
        request = new HttpGet(url);
      }
      else
      {
        final HttpPost post = new HttpPost(url);
        post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        request = post;
      }
      // Headers are gathered in a list first so the same pairs can also be handed to the traffic
      // record.
      final ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
      headers.add(new BasicNameValuePair("clientAgent", GJApplication.getDeviceInfo()));
      headers.add(new BasicNameValuePair("model", context.getResources().getString(R.string.model)));
      headers.add(new BasicNameValuePair("versionId", GJApplication.versionName));
      headers.add(new BasicNameValuePair("customerId", GJApplication.customerId));

      // Token, userId and agency headers are added only when their values are non-empty.
      final String token = LoginHelper.getToken(context);
      if ((token != null) && (token.length() > 0))
      {
        headers.add(new BasicNameValuePair("Token", token));
      }

      final String uuid = AppDataManager.getUuid(context);
      if ((uuid != null) && (uuid.length() > 0))
      {
        headers.add(new BasicNameValuePair("userId", uuid));
      }
      String agencyId = GJApplication.getAgencyId();
      if ((agencyId != null) && (agencyId.length() > 0))
      {
        headers.add(new BasicNameValuePair("agency", agencyId));
      }
      for (NameValuePair header : headers)
      {
        request.addHeader(header.getName(), header.getValue());
      }
      if (Logger.enabled)
      {
        Logger.debug("UserTrace", "upload: " + params.toString());
      }
      // The traffic record is created only after execute returns, so a request that fails before a
      // response leaves record null and nothing is flushed.
      final HttpResponse httpResponse = httpClient.execute(request);
      statusCode = httpResponse.getStatusLine().getStatusCode();
      record = new HttpTrafficRecord();
      record.responseFlags = TrafficStatsManager.getNetworkType();
      record.onSendRequest(url, toNameValueList(headers), "POST");
      if ((request instanceof HttpPost))
      {
        final HttpPost post = (HttpPost) request;
        // UrlEncodedFormEntity is repeatable, so getContent opens a fresh stream over the body
        // that was already sent.
        if (post.getEntity() != null && post.getEntity().getContent() != null)
        {
          // 上传的数据从输出流发送出去了, 所以需要open一个输入流再读取出一次
          final InputStream in = post.getEntity().getContent();
          // ByteArrayOutputStream在close和flush之后依然可以使用
          final ByteArrayOutputStream out = new ByteArrayOutputStream();
          StreamUtils.copy(in, out);
          record.onSendBody(out.toByteArray());
        }
      }
      record.onReceiveResponse(statusCode, httpResponse.getStatusLine().getReasonPhrase(),
          headersToList(httpResponse.getAllHeaders()));
      // The whole response body is read into memory, which consumes the entity.
      if (httpResponse.getEntity() != null)
      {
        final InputStream in = httpResponse.getEntity().getContent();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtils.copy(in, out);
        record.onReceiveBody(out.toByteArray());
      }
    }
    catch (final Exception e)
    {
      // An exception raised after the response arrived is logged, but the status code already read
      // is still returned.
      Logger.logException("UserTrace", e);
    }
    finally
    {
      if (record != null)
      {
        // Flushes the traffic record whenever one was created, even if reading a body failed.
        record.flushIfPending();
      }
    }
    return statusCode;
  }

  /**
   * Converts request pairs to NamedValue entries; a null list gives an empty result.
   */
  private static ArrayList<NamedValue> toNameValueList(final List<NameValuePair> list)
  {
    final ArrayList<NamedValue> result = new ArrayList<NamedValue>();
    if (list != null)
    {
      for (final NameValuePair item : list)
      {
        result.add(new NamedValue(item.getName(), item.getValue()));
      }
    }
    return result;
  }

  /**
   * Converts response headers to NamedValue entries; a null array gives an empty result.
   */
  private static ArrayList<NamedValue> headersToList(final Header[] headers)
  {
    final ArrayList<NamedValue> result = new ArrayList<NamedValue>();
    if (headers != null)
    {
      for (Header header : headers)
      {
        result.add(new NamedValue(header.getName(), header.getValue()));
      }
    }
    return result;
  }
}
