/*
 * Loads an encrypted rule file from app-internal storage into per-host rule lists, a global list
 * of blocked URL substrings and a host list, and loads two encrypted script templates. At request
 * time shouldBlock runs the page host's cookie and localStorage rules, then matches the request
 * URL against the global list and the host's block list. At page time applyHostRules formats the
 * host's CSS and element rules into the templates and loads them into the WebView as javascript:
 * URLs. Every lookup goes through normalizeHost, and init must run before any other public call.
 */
package com.talravo.lightapp.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.talravo.lightapp.util.CryptoUtils;
import com.tencent.smtt.sdk.WebView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 屏蔽规则
 *
 */
public class BlockRules {
	private String currentRule = null;
	/**
	 * Keyed by the text before "##" in a rule line; each HostRule gathers that host's block, CSS,
	 * cookie, localStorage and element-removal lists.
	 */
	private HashMap<String,HostRule> rulesByHost = new HashMap<String, HostRule>();//按主机名分割的规则
	/**
	 * Substrings that block a request on every page, whatever the page host.
	 */
	private ArrayList<String> globalBlockUrls=new ArrayList<String>();
	private ArrayList<String> whiteHosts = new ArrayList<String>();//白名单主机
	/**
	 * Format template that takes the first remove_element rule for its specifier; it is cut just
	 * after its last "();".
	 */
	private String removeElementScript = null; //删除页面元素脚本
	/**
	 * Format template that takes the joined CSS selector rule for its specifier; it is cut the
	 * same way as the removal script.
	 */
	private String cssTemplate = null;//CSS模板
	
	private Context context;
	/**
	 * Posts localStorage scripts to the main looper, so loadUrl runs on the main thread whatever
	 * thread calls shouldBlock.
	 */
	private Handler mainHandler = null;
	public void init(Context context) {

		this.context = context;

		mainHandler = new Handler(Looper.getMainLooper());
		
		// Rules are parsed only once; later calls just replace the context and handler. If the
		// first parse left the map empty, for example because the file could not be read, the next
		// call parses again.
		if (!rulesByHost.isEmpty()) {
			return;
		}

		try {
			// Any error in this block is swallowed, leaving partial or no rules. The two template
			// files below are read in a try of their own.
			byte[] fileBytes = readFileBytes(context, "xfresh.dat");
			byte[] decryptedBytes = CryptoUtils.desDecrypt(fileBytes, CryptoUtils.getDefaultKey().getBytes(), false);
			BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(decryptedBytes), "UTF-8"));
			String line = null;
			String currentBlock = null;
			while ((line = br.readLine()) != null) {
				// Lines starting "<!" are logged and skipped before section parsing, so they never
				// switch the section.
				if (line.startsWith("<!")){
					Log.i("zjf", "Commont:"+line);
					continue;
				}
				// A header such as "#css_block" switches the section; the "#" check below then
				// drops the header line itself.
				currentBlock = parseSectionName(line, currentBlock);
				// 注释行跳过
				if (line.startsWith("#")) {
					continue;
				}

				// Lines that come before the first recognised header belong to no section and are
				// dropped.
				if (currentBlock == null)
				{
					continue;
				}
				// Each line in a section is one rule; the host sections expect "host##value".
				if ("global_block_url".equals(currentBlock)) {
					addGlobalBlockUrl(line);
				} else if ("block_url".equals(currentBlock)) {
					addBlockUrlRule(line);
				} else if ("css_block".equals(currentBlock)) {
					addCssRule(line);
				} else if ("set_cookie".equals(currentBlock)) {
					addCookieRule(line);
				} else if ("set_localitem".equals(currentBlock)) {
					addLocalItemRule(line);
				} else if ("remove_element".equals(currentBlock)) {
					addRemoveElementRule(line);
				} else if ("white_host".equals(currentBlock)) {
					addWhiteHost(line);
				}

			}
			br.close();
		} catch (Exception ex) {
			
		}
		// Missing or unreadable template files leave the templates null; they are used only for
		// hosts that have rules.
		try {
		//删除页面元素的脚本规则
		byte[] fileBytes = readFileBytes(context, "xfresh_plan_a");
		byte[] decryptedBytes = CryptoUtils.desDecrypt(fileBytes, CryptoUtils.getDefaultKey().getBytes(), false);
		removeElementScript = new String(decryptedBytes);
		// Keeps the text up to and including the last "();". If there is none, lastIndexOf gives
		// -1, and -1 + 3 = 2 keeps only the first two characters.
		removeElementScript = removeElementScript.substring(0,removeElementScript.lastIndexOf("();")+3);
		//CSS模板
		fileBytes = readFileBytes(context, "xfresh_plan_b");
		decryptedBytes = CryptoUtils.desDecrypt(fileBytes, CryptoUtils.getDefaultKey().getBytes(), false);
		cssTemplate = new String(decryptedBytes);
		cssTemplate = cssTemplate.substring(0,cssTemplate.lastIndexOf("();")+3);
		} catch (Exception ex) {
		}
	}

	/**
	 * Splits on "##" and keeps only lines with exactly two parts, so "a.com##div.ad" adds "div.ad"
	 * under "a.com", while "a.com" or "a.com##x##y" is dropped. The first rule for a host creates
	 * its HostRule. The four add methods below work the same way, each filling its own list.
	 */
	private void addRemoveElementRule(String line) {
		String[] temp = line.split("##");
		if (temp.length == 2) {
			if (rulesByHost.containsKey(temp[0])) {
				rulesByHost.get(temp[0]).removeElementRules.add(temp[1]);
			} else {
				HostRule rule = new HostRule();
				rule.removeElementRules.add(temp[1]);
				rulesByHost.put(temp[0], rule);
			}
		}
	}

	private void addLocalItemRule(String line) {
		String[] temp = line.split("##");
		if (temp.length == 2) {
			if (rulesByHost.containsKey(temp[0])) {
				rulesByHost.get(temp[0]).localItemRules.add(temp[1]);
			} else {
				HostRule rule = new HostRule();
				rule.localItemRules.add(temp[1]);
				rulesByHost.put(temp[0], rule);
			}
		}
	}

	private void addCookieRule(String line) {
		String[] temp = line.split("##");
		if (temp.length == 2) {
			if (rulesByHost.containsKey(temp[0])) {
				rulesByHost.get(temp[0]).cookieRules.add(temp[1]);
			} else {
				HostRule rule = new HostRule();
				rule.cookieRules.add(temp[1]);
				rulesByHost.put(temp[0], rule);
			}
		}
	}

	private void addCssRule(String line) {
		String[] temp = line.split("##");
		if (temp.length == 2) {
			if (rulesByHost.containsKey(temp[0])) {
				rulesByHost.get(temp[0]).cssRules.add(temp[1]);
			} else {
				HostRule rule = new HostRule();
				rule.cssRules.add(temp[1]);
				rulesByHost.put(temp[0], rule);
			}
		}
	}

	private void addBlockUrlRule(String line) {
		String[] temp = line.split("##");
		if (temp.length == 2) {
			if (rulesByHost.containsKey(temp[0])) {
				rulesByHost.get(temp[0]).blockUrls.add(temp[1]);
			} else {
				HostRule rule = new HostRule();
				rule.blockUrls.add(temp[1]);
				rulesByHost.put(temp[0], rule);
			}
		}
	}

	/**
	 * Blank lines are skipped; the whole line is stored and later matched as a substring of
	 * request URLs.
	 */
	private void addGlobalBlockUrl(String line) {
		if (TextUtils.isEmpty(line)) {
			return;
		}
		globalBlockUrls.add(line);
	}

	/**
	 * Stores the line as it is, blank lines included.
	 */
	private void addWhiteHost(String line) {
		whiteHosts.add(line);
	}

	/**
	 * Returns the section for a header line by prefix, otherwise the section passed in, so the
	 * section carries over from line to line.
	 */
	private String parseSectionName(String line, String currentBlock) {
		if (line.startsWith("#global_block_url")) {
			return "global_block_url";
		} else if (line.startsWith("#block_url")) {
			return "block_url";
		} else if (line.startsWith("#css_block")) {
			return "css_block";
		} else if (line.startsWith("#set_cookie")) {
			return "set_cookie";
		} else if (line.startsWith("#set_localitem")) {
			return "set_localitem";
		} else if (line.startsWith("#remove_element")) {
			return "remove_element";
		} else if (line.startsWith("#white_host")) {
			return "white_host";
		} else {
			return currentBlock;
		}
	}
	
	/**
	 * 应用主机规则
	 * @param view
	 * @param url
	 */
	public void applyHostRules(WebView view,String url)
	{
		// Only hosts with an entry get CSS hiding and element removal, and each step also needs
		// its template to have loaded.
		String host = normalizeHost(getHost(url));
		if (rulesByHost.containsKey(host)) {
			// CSS元素屏蔽
			applyCssBlock(view,host);
			//移除特定元素
			removeElements(view,host);
		}
	}
	/**
	 * 归整主机名：未直接匹配时，尝试主机名的最后两段，再尝试在其前加 www.
	 * @param host
	 * @return
	 */
	private String normalizeHost(String host) {
		if (!TextUtils.isEmpty(host) && !rulesByHost.containsKey(host)) {
			String[] temp = host.split("[.]");
			if (temp.length >= 2) {
				String domain = temp[temp.length - 2] + "." + temp[temp.length - 1];
				if (rulesByHost.containsKey(domain)) {
					host = domain;
				} else {
					domain="www."+domain;
					if (rulesByHost.containsKey(domain)) {
						host = domain;
					}
				}
			}
		}
		return host;
	}
	
	/**
	 * 注入localStorage
	 * @param view
	 * @param url
	 */
	private void injectLocalStorage(WebView view,String url)
	{
		String host = normalizeHost(getHost(url));
		if (rulesByHost.containsKey(host))
		{
		    HostRule item= rulesByHost.get(host);
            for(String jsRule:item.localItemRules){
               // Only rules that contain $gmttime$ are injected, with the placeholder replaced by
               // the current epoch milliseconds; the rule text becomes the setItem arguments, for
               // example "k","$gmttime$".
               if(jsRule.contains("$gmttime$")){
            	   final String javascript = String.format("javascript: (function(){window.localStorage.setItem(%s)})()", jsRule.replace("$gmttime$", String.valueOf(System.currentTimeMillis())));
            	   
            		// Posted once per matching rule on every shouldBlock call, so the same items
            		// are written again for each request from the page.
            		mainHandler.post(new UrlLoadTask(this, view,javascript));
              }
            }
		}
	}

	/**
	 * 运行cookie规则，在单独线程中设置cookie。
	 * @param view
	 * @param url
	 */
	private void runCookieRules(WebView view,String url)
	{
		String host = normalizeHost(getHost(url));
		if (rulesByHost.containsKey(host))
		{
            // The normalized host is passed on and becomes the cookie domain; each call with
            // cookie rules starts a new thread.
            ArrayList<String> item= rulesByHost.get(host).cookieRules;
            //检测数组size，为0，不需要处理cookie
            if(item.size()>0){
            	new CookieSetter(this,view,item,host,url).start();
            }
		}
	}

	/**
	 * 移除页面元素
	 * @param view
	 * @param host
	 */
	private void removeElements(WebView view,String host){
        ArrayList<String> item= rulesByHost.get(host).removeElementRules;
        //检测数组size，为0，不需要处理
        if(item.size()>0 && removeElementScript != null){
        	// Only the first removal rule is formatted into the script.
        	String element = item.get(0);
        	String jsUrl = String.format(removeElementScript, element);
        	view.loadUrl("javascript:" + jsUrl);
        	Log.i("XFresh", "host:"+host+",removeElement:" + jsUrl);
        	
        }
	}
	/**
	 * CSS元素屏蔽
	 * @param view
	 * @param host
	 */
	private void applyCssBlock(WebView view,String host) {
	    if (cssTemplate == null) {
	    	return;
	    }
	    ArrayList<String> item= rulesByHost.get(host).cssRules;
	    // Joins the selectors into one CSS rule: ["#ad", ".banner"] gives
	    // "#ad,.banner{display:none !important}". An empty list leaves only the declaration block.
	    StringBuffer sb =new StringBuffer();
	    for (int i =0;i<item.size();i++){
        	sb.append(item.get(i));
        	if(i!=item.size()-1){
        		sb.append(",");
        	}
        }
	    sb.append("{display:none !important}");
	    
        String jsUrl = String.format(cssTemplate, sb.toString());
		view.loadUrl("javascript:" + jsUrl);
		
		Log.i("XFresh", "host:"+host+",cssBlock:" + jsUrl);
	}
	
	/**
	 * 判断是否屏蔽请求
	 * @param view
	 * @param pageUrl
	 * @param reqUrl
	 * @return
	 */
	public boolean shouldBlock(WebView view,String pageUrl,String reqUrl)
	{
		//执行set_cookie规则
		runCookieRules(view,pageUrl);
		//localStorage注入
		injectLocalStorage(view, pageUrl);
		// 全局屏蔽检测
		if (listContains(globalBlockUrls, reqUrl)) {
			// A global match wins before the host lists are checked; by now cookie and
			// localStorage rules have already run for the page.
			return true;
		}
		
		// Host rules are looked up by the page's host, not the request's.
		String host = normalizeHost(getHost(pageUrl));
		if (rulesByHost.containsKey(host)) {
			ArrayList<String> arr = rulesByHost.get(host).blockUrls;
			if (listContains(arr, reqUrl))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断规则列表中是否包含网址
	 * @param urls
	 * @param reqUrl
	 * @return
	 */
	private boolean listContains(ArrayList<String> urls,String reqUrl) {
		// Stops at the first rule that matches.
		boolean res = false;
		 for (int i=0;i<urls.size();i++) {
			if (urlContains(urls.get(i),reqUrl)) {
				res=true;
				break;
			}
		}
		return res;
	}
	
	/**
	 * 判断规则是否包含指定的网址.
	 * @param urlRule
	 * @param reqUrl
	 * @return
	 */
	private boolean urlContains(String urlRule, String reqUrl) {
		try {
			// 如果reqUrl包含urlRule字符串，则认为匹配
			 return reqUrl.contains(urlRule);
		} catch (Exception ex) {
			return false;
		}
	}
	
	
	/*
     * 抽取host，不带端口
     */
    private String getHost(String url) {
        // The host excludes port and user info; unparseable URLs, and URIs without a host such as
        // "about:blank", give null.
        try {
        	return new URI(url).getHost();
        } catch (Exception ex) {
            return null;
        }
    }

	// 读取手机内部存储文件
	private byte[] readFileBytes(Context context, String fileName) {
		// Reads the whole file into memory in 1024-byte chunks; any failure, such as a missing
		// file, returns null.
		try {
			InputStream inputStream = context.openFileInput(fileName);

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];

			int len = 0;

			while ((len = inputStream.read(buffer)) != -1) {
				byteArrayOutputStream.write(buffer, 0, len);
			}

			byteArrayOutputStream.close();
			inputStream.close();

			byte fileBytes[] = byteArrayOutputStream.toByteArray();
			return fileBytes;
		} catch (Exception ex) {
			return null;
		}

	}
}
