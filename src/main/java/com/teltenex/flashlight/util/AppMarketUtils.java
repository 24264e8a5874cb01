package com.teltenex.flashlight.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.common.StringUtils;

/**
 * 应用市场跳转工具
 */
public class AppMarketUtils
{
    /**
	 * 三星应用商店包名
	 */
    private static final String SAMSUNG_APPS_PACKAGE = "com.sec.android.app.samsungapps";
    /**
     * 小写的手机厂商
     */
    public static final String MANUFACTURER_LOWER = android.os.Build.MANUFACTURER.toLowerCase();
    
    /**
     * 获取荣耀市场版本号
     *
     * @param context 上下文
     * @return 荣耀市场版本号，未获取到时为0
     */
    public static long getHonorMarketVersionCode(Context context)
    {
        // Stays 0 when the SDK check fails or the lookup throws, so a caller comparing against a
        // threshold treats a missing market, or an older platform, as too old.
        long versionCode = 0l;
        try
        {
            // 判断SDK版本是否大于等于9.0
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
            {
                // getLongVersionCode exists only from API 28, hence the guard above; a missing
                // package makes getPackageInfo throw NameNotFoundException, which the catch
                // swallows.
                versionCode = context.getPackageManager().getPackageInfo("com.hihonor.appmarket",
                        0).getLongVersionCode();
            }
        } catch (Exception e)
        {
            // 如果出现异常则说明没有安装该应用
        }
        return versionCode;
    }

    /**
     * 根据手机厂商获取应用市场包名
     *
     * @return 应用市场包名，未知厂商时为空字符串
     */
    public static String getMarketPackage()
    {
        // Substring tests are checked top to bottom, so the first fragment found wins; a
        // manufacturer matching none gets the empty string, which openAppMarketOrFallback treats
        // as blank.
        if (MANUFACTURER_LOWER.contains("huawei"))
        {
            return "com.huawei.appmarket";
        }
        else if (MANUFACTURER_LOWER.contains("xiaomi"))
        {
            return "com.xiaomi.market";
        }
        else if (MANUFACTURER_LOWER.contains("oppo"))
        {
            return "com.heytap.market";
        }
        else if (MANUFACTURER_LOWER.contains("vivo"))
        {
            return "com.bbk.appstore";
        }
        else if (MANUFACTURER_LOWER.contains("meizu"))
        {
            return "com.meizu.mstore";
        }
        else if (MANUFACTURER_LOWER.contains("honor"))
        {
            return "com.hihonor.appmarket";
        }
        else
        {
            return "";
        }
    }

    /**
     * 在应用市场打开当前APP的详情界面
     *
     * @param context
     */
    public static void openCurrentAppMarket(Context context)
    {
        openAppDetailInMarket(context, context.getPackageName());
    }

    /**
     * 打开应用市场APP详情界面
     *
     * @param context
     */
    public static void openAppDetailInMarket(Context context, String packageName)
    {
        // Uses exact equality, unlike the substring tests in getMarketPackage, so a manufacturer
        // string that only contains one of these values drops to the last branch and is matched
        // there by substring.
        if (MANUFACTURER_LOWER.equals("samsung"))
        {
            openSamsungDetails(context, packageName);
        }
        else if (MANUFACTURER_LOWER.equals("huawei"))
        {
            // The target package travels as the APP_PACKAGENAME extra of an action aimed at that
            // store; if it cannot start, openMarketAction falls back to openMarketDetails.
            openMarketAction(context, packageName, "com.huawei.appmarket",
                    "com.huawei.appmarket.intent.action.AppDetail");
        }
        else if (MANUFACTURER_LOWER.equals("honor"))
        {
            openHonorMarket(context, packageName);
        }
        else
        {
            openAppMarketOrFallback(context, packageName, getMarketPackage());
        }
    }

    /**
     * 打开荣耀商城，市场版本号足够高时打开评论界面，否则打开应用详情界面
     *
     * @param context     上下文
     * @param packageName 应用包名
     */
    public static void openHonorMarket(Context context, String packageName)
    {
    	try
        {
            // 默认打开详情界面
            Uri intentUri = Uri.parse("honormarket://search?id=" + packageName);
            // 判断荣耀市场版本号
            if (getHonorMarketVersionCode(context) >= 160036301)
            {
                // Replaces the default only when the installed market reports a version at or
                // above the threshold; a 0 from getHonorMarketVersionCode keeps the honormarket
                // search URI.
                intentUri = Uri.parse("market://comment?id=" + packageName);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
            // FLAG_ACTIVITY_NEW_TASK lets the start work when context is not an Activity, such as
            // an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e)
        {
            e.printStackTrace();
            openMarketDetails(context, packageName);
        }
    }

    /**
	 * 打开系统自带市场详情
	 *
	 * @param context
	 * @param packageName
	 */
    public static void openMarketDetails(Context context, String packageName)
    {
        try
        {
            Uri marketUri = Uri.parse("market://details?id=" + packageName);
            Intent i = new Intent(Intent.ACTION_VIEW, marketUri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
	}
	
	/**
	 * 通过Action打开应用市场APP详情界面
	 * 
	 * @param context
	 */
	public static void openMarketAction(Context context,String packageName,String marketPackageName,String action)
	{
		try
		{
            // No data URI and no new-task flag are set; setPackage limits resolution to the given
            // market.
            Intent intent = new Intent(action);
            intent.setPackage(marketPackageName);
            intent.putExtra("APP_PACKAGENAME", packageName);
            context.startActivity(intent);
		}
		catch(Exception e)
		{
			openMarketDetails(context, packageName);
		}
	}
	
    /**
     * 打开三星商城APP详情界面
     *
     * @param context
     */
    public static void openSamsungDetails(Context context, String packageName)
    {
        openSamsungAppsDetail(context, packageName);
	}
	/**
	 * 打开三星商城
	 *
	 * @param context
	 */
	public static boolean openSamsungAppsDetail(Context context,String packageName)
	{
    	try
        {
    		Uri marketUri = Uri.parse("samsungapps://ProductDetail/"+packageName);
    		Intent i = new Intent(Intent.ACTION_VIEW, marketUri);
    		// Pinned to SAMSUNG_APPS_PACKAGE, so if that store is absent startActivity throws and
    		// the web link is tried next, whose result becomes this method's result.
    		i.setPackage(SAMSUNG_APPS_PACKAGE);
    		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            return true;
        } catch (Exception e)
        {
        	e.printStackTrace();
        	return openSamsungWebDetail(context,packageName);
        }
	}
	private static boolean openSamsungWebDetail(Context context,String packageName)
	{
    	try
        {
    		Uri marketUri = Uri.parse("https://www.samsungapps.com/appquery/appDetail.as?appId="+packageName);
    		Intent i = new Intent(Intent.ACTION_VIEW, marketUri);
    		// Also pinned to the same store package, so the https link is handled by that store
    		// rather than a browser; false comes back when it cannot start.
    		i.setPackage(SAMSUNG_APPS_PACKAGE);
    		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            return true;
        } catch (Exception e)
        {
        	return false;
        }
	}
	/**
	 * 打开市场应用详情,如果市场包名为空，则打开系统市场
	 * @param context
	 * @param packageName 打开应用详情的应用包名
	 * @param marketPackageName 应用市场包名
	 * @return 是否通过指定的应用市场打开
	 */
	public static boolean openAppMarketOrFallback(Context context,String packageName,String marketPackageName)
	{
    	Uri marketUri = Uri.parse("market://details?id="+packageName);
    	Intent i = new Intent(Intent.ACTION_VIEW, marketUri);
    	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	boolean ret = false;
    	try
    	{
    		// A blank or empty market name skips the targeted launch, and this path returns false
    		// even if openMarketDetails succeeds.
    		if(!StringUtils.isBlank(marketPackageName))
    		{
        		i.setPackage(marketPackageName);
        		context.startActivity(i);
        		ret = true;
    		}
            else
            {
            	openMarketDetails(context, packageName);
            }
    		
		} catch (Exception e)
		{
			e.printStackTrace();
			// ret is set only after startActivity returns, so a targeted launch that throws
			// returns false and retries without a package restriction.
			openMarketDetails(context, packageName);
		}
		return ret;
	}
}
