/*
 * Builds Apache HttpClient instances and streams a GET response body into a caller-supplied
 * OutputStream, turning every failure into a negative result code. downloadFile adds an optional
 * Range header and hands off to executeRequest, which reports through a DownloadCallback:
 * onResponse once a status line arrives, then onProgress per chunk, or onError with the same code
 * it returns. createClient takes its proxy from getProxyHost and its identity string from
 * getUserAgent.
 */
package com.talravo.lightapp.service;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpUtils {
	private static final Object userAgentLock = new Object();
	/**
	 * Captured when the class loads, so later locale changes never reach the user agent.
	 */
	private static final Locale defaultLocale = Locale.getDefault();
	private static String userAgent = null;

    /**
     * Calls arrive synchronously on the thread running executeRequest, not the thread that started
     * the download.
     */
    public interface DownloadCallback {
    	public void onResponse(HttpResponse response);
    	public void onError(int errorCode, String error);
    	public void onProgress(long downloaded, long total);
    }
    
    /**
     * A null host means no proxy, which is what getProxyHost returns when none is configured.
     */
    public static HttpClient createClient(HttpHost host){
        String userAgent = HttpUtils.getUserAgent();
        
        BasicHttpParams httpParams = new BasicHttpParams();

        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUserAgent(httpParams, userAgent);

        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 10 * 1000;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 60 * 1000;
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
        
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
         
        // Enable connection pooling by limiting the total number of connections
        ConnManagerParams.setMaxTotalConnections(httpParams, 10);
        // Separate from the connect timeout: how long to wait for a free pooled connection once
        // all 10 are in use.
        ConnManagerParams.setTimeout(httpParams, 10 * 1000);
        
        ConnRouteParams.setDefaultProxy(httpParams, host);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Only plain http on port 80 is registered, so the client has no scheme for https URLs.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // The thread-safe manager lets another thread shut the connections down while a download
        // is blocked reading, which is how UpdateManager.stopDownload interrupts it.
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

        DefaultHttpClient defaulthttpClient = new DefaultHttpClient(cm, httpParams);
        return defaulthttpClient;
    }

    public final static int downloadFile(HttpClient client, String url, OutputStream output, long offset, DownloadCallback listener){
    	HttpGet httpGet = new HttpGet(url);
    	// Offset 0 fetches the whole file; offset 1024 sends "bytes=1024-" so the server returns
    	// only the rest.
    	if(offset > 0) {
    	    httpGet.addHeader("Range", String.format("bytes=%d-", offset));
    	}
    	// The result counts only bytes written in this call, not the offset already on disk.
    	return executeRequest(client, httpGet, output, listener);
    }

    /**
     * Returns the bytes written to output, or a negative code; output is written to but never
     * closed here, so the caller owns it.
     */
    private final static int executeRequest(HttpClient httpClient, HttpUriRequest request, OutputStream output, DownloadCallback listener){
    	HttpResponse response;
    	int bytesDownloaded = 0;
    	InputStream input = null;
    	HttpEntity entity = null;

    	// The specific exceptions are caught before IOException because each is a subclass of it;
    	// codes -1 to -5 and -99 here all mean no response was received.
    	try{
    		response = httpClient.execute(request);
    	}
    	catch(UnknownHostException e){
    		if(null != listener){
    			listener.onError(-1, e.getLocalizedMessage());
    		}
    		return -1;
    	}
    	//connect timeout
    	catch (SocketTimeoutException e)
    	{
    		if(null != listener)
    			listener.onError(-2, e.getLocalizedMessage());

    		return -2;
    	}
    	//connection failed
    	catch (HttpHostConnectException e)
    	{
    		if(null != listener)
    			listener.onError(-3, e.getLocalizedMessage());

    		return -3;
    	}
    	catch (ClientProtocolException e)
    	{
    		if(null != listener)
    			listener.onError(-4, e.getLocalizedMessage());

    		return -4;
    	}
    	catch (IOException e)
    	{
    		if(null != listener)
    			listener.onError(-5, e.getLocalizedMessage());

    		return -5;
    	}
    	catch (Exception e)
    	{
    		if(null != listener)
    			listener.onError(-99, e.getLocalizedMessage());

    		return -99;
    	}

    	// Codes after a response: -6 read timeout, -7 missing status line or body, -8 non-2xx
    	// status or read failure, -98 short body, -99 anything else.
    	try{
            StatusLine statusLine = response.getStatusLine();
    		if (statusLine != null) {
    			// onResponse fires for every response with a status line, error statuses included,
    			// before the status is checked.
    			if(null != listener)
    				listener.onResponse(response);

    			int statusCode = statusLine.getStatusCode();

    			// connect succeed
    			if(statusCode >= HttpStatus.SC_OK && statusCode < HttpStatus.SC_MULTIPLE_CHOICES )
    			{
    				// Any 2xx passes, so both 200 for a full body and 206 for a ranged one are
    				// accepted.
    				entity = response.getEntity();
    				input = entity.getContent();
    				// -1 when the server sends no length; then the short-body check below can
    				// never trigger.
    				long max = entity.getContentLength();
    				if(null != input){
    					byte[] buffer = new byte[4096];
    					int n;
    					while ((n = input.read(buffer)) > 0) {
    						output.write(buffer, 0, n);
    						bytesDownloaded += n;
    						if(null != listener){
    							listener.onProgress(bytesDownloaded, max);
    						}
    					}
    					// fewer bytes than the announced length
    					if( bytesDownloaded < max){
    						// E.g. max 1000 with the stream ending after 800 bytes returns -98
    						// even though those 800 bytes are already in output.
    						bytesDownloaded = -98;
    					}
    				}
    				else
    				{
    					if(null != listener)
    						listener.onError(-7, "Empty body");

    					bytesDownloaded = -7;
    				}
    			}
    			else
    			{
    				if(null != listener)
    					listener.onError(-8, statusLine.toString());

    				bytesDownloaded = -8;
    			}
    		}
    		else{
    			bytesDownloaded = -7;
    			if(null != listener)
    				listener.onError(-7, "Empty header");
    		}
    	}
    	//read timeout
    	catch (SocketTimeoutException e)
    	{
    		if(null != listener)
    			listener.onError(-6, e.getLocalizedMessage());

    		return -6;
    	}
    	catch (IOException e)
    	{
    		if(null != listener)
    			listener.onError(-8, e.getLocalizedMessage());

    		return -8;
    	}
    	catch (Exception e)
    	{
    		if(null != listener)
    			listener.onError(-99, e.getLocalizedMessage());

    		return -99;
    	}
    	finally{
    		// Closing the stream and consuming the entity releases the connection back to the
    		// pool; failures here are swallowed so they cannot replace the result.
    		try{
    			if(null != input)
    				input.close();
    			if(null != entity){
    				entity.consumeContent();
    			}
    		}
    		catch(Exception e){}
    	}

    	return bytesDownloaded;
    }

    /**
     * Reads the system-wide proxy settings; an empty host yields null, meaning a direct
     * connection.
     */
    public static HttpHost getProxyHost(Context context) {
        final String host = Proxy.getHost(context);
        final int port = Proxy.getPort(context);
        return !TextUtils.isEmpty(host) ? new HttpHost(host, port) : null;
    }
    
    /**
     * Synchronized on the class, so concurrent first calls build the string only once.
     */
    public static synchronized String getUserAgent() {
        if (userAgent != null) {
            return userAgent;
        }

        Locale locale;
        synchronized (userAgentLock) {
            locale = defaultLocale;
        }

        // Builds "model; release; display; language-country" with the locale part lower-cased and
        // an empty release replaced by "1.0"; a 60-character display string keeps its first 48
        // characters followed by "...".
        String model = android.os.Build.MODEL;
        StringBuffer buf = new StringBuffer();
        if (model.length() > 0) {
            buf.append(model);
        }
        buf.append("; ");
        String release = Build.VERSION.RELEASE;
        if (release.length() > 0) {
            buf.append((release.length() > 0) ? release : "1.0");
        } else {
            buf.append("1.0");
        }
        buf.append("; ");
        String buildId = android.os.Build.DISPLAY;
        if (buildId.length() > 0) {
            if (buildId.length() > 48) {
                buildId = buildId.substring(0, 48) + "...";
            }
            buf.append(buildId);
        }
        buf.append("; ");
        String lang = locale.getLanguage();
        if (lang != null) {
            buf.append(lang.toLowerCase());
            String country = locale.getCountry();
            if (country != null) {
                buf.append("-");
                buf.append(country.toLowerCase());
            }
        } else {
            // default to "en"
            buf.append("en");
        }
        
        userAgent = buf.toString();
        return userAgent;
    }
}
