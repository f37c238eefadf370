/*
 * Keeps one settings record per persona in a map that the static initializer fills once, and
 * answers every getter from the record of the selected persona, or of a named one for the
 * overloads that take it. The active persona starts as BRI and is replaced at the end of class
 * loading according to AppVersion's config name; setPersona can change it later. Addresses pass
 * through localUrl as they are built, so a local host set before the class loads redirects them.
 * URL parts may be renamed per persona through a case-insensitive table.
 */
package com.cymefen.app;

import com.cymefen.app.controllers.MasterFormController;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 	
 * 	Defines a hard-coded application specific settings
 * 	to support multiple builds configurations pointing at different data sources
 *
 */
public class Config {

	/**
	 * the persona described a dataset for a specific provider
	 */
	public static enum Personas {
		BRI,
		BAY,
	}
		
	/**
	 * Only 1 maps to BAY; 0, negatives and every other number give BRI.
	 */
	public static Personas getPersona(int value) {
		if(value==1)
			return Personas.BAY;
		return Personas.BRI;
	}
 
	/**
	 * Field initializers and the static block run in textual order, so this BRI value is set first
	 * and then overwritten by setPersona at the end of the static block.
	 */
	private static Personas _persona=Personas.BRI;
	public static Personas getPersona() {return _persona;}
	public static String getProviderName(Personas forwhich) {
		// The static block gives both enum values a record, so this lookup finds one for either
		// persona.
		return _configs.get(forwhich).LabName;
	}
	public static String getLabName()  {
		return _configs.get(_persona).LabName;
	}
	public static String getLabShortName() {
		return _configs.get(_persona).LabShortName;
	}
	public static String getPublicWebServer() {
		return _configs.get(_persona).PublicWebServer;
	}
	public static String getWebServer() {
		return _configs.get(_persona).WebServer;
	}
	public static String getWebServerSecure() {
		return _configs.get(_persona).WebServerSecure;
	}
	public static String getWebServerSecure(Personas target) {
		return _configs.get(target).WebServerSecure;
	}
	public static String getStartUrl() {
		return _configs.get(_persona).StartPageUrl;
	}
	public static String getRewardsUrl() {
		return _configs.get(_persona).RewardsUrl;
	}
	public static String getVipUrl() {
		return _configs.get(_persona).VipUrl;
	}
	public static String getSupportUrl() { return _configs.get(_persona).SupportUrl; }
	public static String getPasswordResetUrl() {
		return _configs.get(_persona).PasswordResetUrl;
	}
	public static String getLogoImagePath() {
		return _configs.get(_persona).LogoImagePath;
	}
	public static String getSepLogoImagePath() {
		return _configs.get(_persona).SepLogoImagePath;
	}
	public static String getProductPricingUrl() {
		return _configs.get(_persona).ProductPricingUrl;
	}
	public static String getAddress() { return _configs.get(_persona).Address; }
	public static String getCity() { return _configs.get(_persona).City;}
	public static String getState() { return _configs.get(_persona).State;}
	public static String getZip() { return _configs.get(_persona).Zip;}
	public static String getBRIWebServer() { return _configs.get(Personas.BRI).WebServer;}
	public static String getBRIWebServerSecure() { return _configs.get(Personas.BRI).WebServerSecure;}
	
	public static String translateUrlPart(String part) {
		return _configs.get(_persona).translateUrlPart(part);
	}

	public static String translateUrlPartFor(Personas target,String part) {
		return _configs.get(target).translateUrlPart(part);
	}

	/**
	 * The host setting: when the system property "sep.localhost" names a host (such as 127.0.0.1),
	 * every lab host the program names is pointed at it. Web addresses become plain http on the
	 * port of "sep.webport" (8089), FTP goes to "sep.ftpport" (2121) and mail to "sep.smtpport"
	 * (2525). Unset, every address stays as written.
	 */
	public static String localUrl(String url) {
		String host=System.getProperty("sep.localhost");
		if(host==null || host.isEmpty() || url==null || !url.contains("://"))
			return url;
		String rest=url.substring(url.indexOf("://")+3);
		int slash=rest.indexOf('/');
		// The 0 passed as the port is never returned here, because localPort returns it only when
		// no local host is set, and that case was ruled out above.
		return "http://"+host+":"+localPort(0,"sep.webport",8089)+(slash<0 ? "" : rest.substring(slash));
	}
	public static String localHost(String host) {
		String local=System.getProperty("sep.localhost");
		return local==null || local.isEmpty() ? host : local;
	}
	public static int localPort(int port,String property,int localDefault) {
		String local=System.getProperty("sep.localhost");
		if(local==null || local.isEmpty())
			return port;
		// Integer.getInteger also falls back to localDefault when the property is set but is not a
		// valid integer.
		return Integer.getInteger(property,localDefault);
	}

	// changes the selected persona (defaulting to BRI)
	public static void setPersona(Personas p) {_persona=p;}
	
	/**
	 * Resolves from the classpath root through MasterFormController's class, adding the leading
	 * slash when it is missing; Class.getResource gives null when nothing is found.
	 */
	public static URL getPathToResource(String filename, Object classInstance) {
		if(filename.startsWith("/"))
			return MasterFormController.class.getResource(filename);
		return MasterFormController.class.getResource("/"+filename);
	}
	
	/**
	 * Must be declared before the static block, since the block fills it during class
	 * initialization and would otherwise meet a null map.
	 */
	private static final Map<Personas,ConfigData> _configs=new HashMap<>();
	
	// holds the application specific settings
	private static class ConfigData {
	    public String LabName;
	    public String LabShortName;
		public String PublicWebServer;
	    public String WebServer;
	    public String WebServerSecure;
		public String SupportUrl;
	    public String StartPageUrl;
	    public String VipUrl;
	    public String RewardsUrl;
	    public String PasswordResetUrl;
	    public String LogoImagePath;
	    public String SepLogoImagePath;
	    public String ProductPricingUrl;
	    public String Address;
	    public String City;
	    public String State;
	    public String Zip;

	    public void setUrlTranslation(Map<String,String> mapping) {
	        // Replaces any earlier table. Keys are lowercased, so two keys that differ only in
	        // case collapse into one, and which value survives depends on HashMap iteration order.
	        _urlmap.clear();
	        for(String key: mapping.keySet()) {
	            _urlmap.put(key.toLowerCase(),mapping.get(key));
            }
        }

	    public String translateUrlPart(String part) {
	        // Matching ignores case, and a part with no entry is returned unchanged. That holds
	        // for every part under BRI, since only BAY gets a table.
	        if(_urlmap.containsKey(part.toLowerCase()))
	            return _urlmap.get(part.toLowerCase());
	        return part;
        }

		private final Map<String,String> _urlmap=new HashMap<>();
	}
	
	static {
		ConfigData bri=new ConfigData();
		bri.LabName="Oakfield Photo Works";
		bri.Address="100 Sample Street";
		bri.City="Fairview";
		bri.State="MO";
		bri.Zip="00001";
		bri.LabShortName="OPW";
		// localUrl reads the system property during class loading, so sep.localhost must be set
		// before Config is first used; later changes leave the stored addresses as they are.
		bri.PublicWebServer=localUrl("https://www.oakfield-photo.example");
		bri.WebServer=localUrl("https://www.oakfield-photo.example");
		bri.WebServerSecure=localUrl("https://www.oakfield-photo.example");
		bri.SupportUrl=bri.WebServer+"/contact-us";
		bri.StartPageUrl=bri.WebServer+"/sportseventsplus_news";
		bri.RewardsUrl=bri.WebServer+"/rewards_sportseventsplus";
		bri.VipUrl=bri.WebServerSecure+"/vip_sportseventsplus";
		bri.PasswordResetUrl=bri.WebServerSecure+"/customer/account/forgotpassword/";
		bri.ProductPricingUrl=localUrl("http://sportsdata.oakfield-photo.example:8192/products/customer/");
		bri.LogoImagePath="/images/formElements/BriLogoGray.png";
		bri.SepLogoImagePath="/images/formElements/SEP_Logo.png";
		_configs.put(Personas.BRI, bri);

		ConfigData bay=new ConfigData();
		bay.LabName="Cedar Print Studio";
		bay.Address="200 Sample Road";
		bay.City="Hillcrest";
		bay.State="CA";
		bay.Zip="00002";
		bay.LabShortName="Cedar";
		bay.PublicWebServer=localUrl("https://www.cedar-print.example");
		bay.WebServer=localUrl("https://my.cedar-print.example");
		bay.WebServerSecure=localUrl("https://my.cedar-print.example");
		bay.SupportUrl=localUrl("https://cedar-print.example/contact");
		bay.StartPageUrl=bri.WebServer+"/sportseventsplus_news_bay";
		bay.RewardsUrl=bri.WebServer+"/rewards_sportseventsplus_bay";
		bay.VipUrl=bri.WebServerSecure+"/vip_sportseventsplus_bay";
		bay.PasswordResetUrl=localUrl("https://my.cedar-print.example/password_resets/new");
		bay.LogoImagePath="/images/formElements/bayphoto-logo2.png";
		bay.SepLogoImagePath="/images/formElements/SEP_Logo.png";
		bay.ProductPricingUrl=localUrl("http://sportsdata.oakfield-photo.example:8192/products/customer/");
		// Maps path parts to BAY-specific names, and translateUrlPart swaps them ignoring case;
		// for example, "saveCc" or "savecc" gives "set_credit_card".
		Map<String,String> urls=new HashMap<>();
		urls.put("customer/number","login");
		urls.put("customer/getAccountInfo","get_customer_info");
		urls.put("customer/setAccountInfo","set_customer_info");
		urls.put("customer/getCustomerName","get_customer_name");
		urls.put("getStoredCC","get_credit_cards");
		urls.put("saveCc","set_credit_card");
		urls.put("removeSavedCc","delete_credit_card");
		urls.put("processPayment","authorize_payment");
		bay.setUrlTranslation(urls);
		_configs.put(Personas.BAY, bay);

		Personas activePersona=Personas.BRI;
		// An exact, case-sensitive comparison; any other config name leaves BRI active.
		if(AppVersion.getConfigName().equals("BAY"))
			activePersona=Personas.BAY;
		setPersona(activePersona);
	}
}
