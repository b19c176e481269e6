/*
 * Issues one GET and returns the response entity only when the status is 200. Every failure leaves
 * as a thrown c_2: a non-200 status carries "ErrorCode:" and the code. SSL failures are marked
 * with a(2), and other exceptions with a(1).
 */
package app.download;

import com.alipay.android.app.a.c_2;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpFetcher {

    public static HttpEntity fetchEntity(String url, boolean resumable) throws c_2 {
        HttpEntity entity = null;

        try {
			HttpGet get = new HttpGet(url);
			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse response = httpclient.execute(get);

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				c_2 error = new c_2("ErrorCode:" + statusCode);
				error.a(1);
				throw error;
			}

			entity = response.getEntity();
		} catch (SSLException sslEx) {
			c_2 error = new c_2(sslEx.getClass().getName(), sslEx);
			error.a(2);
			throw error;
		} catch (Exception ex) {
			c_2 error = new c_2(ex.getClass().getName(), ex);
			error.a(1);
			throw error;
		}

		return entity;
	}
}
