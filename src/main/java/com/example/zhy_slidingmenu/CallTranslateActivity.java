/*
 * Lets the user pick a source and target language and an interpreter level, shows the account
 * balance and an estimate of call minutes, and starts a translated call. Loading runs as a chain:
 * onCreate requests the language list, that reply's handler requests the level list, and the level
 * handler fills the spinners and starts an account sync. The balance from that sync comes back
 * over EventBus to onDataComesBack, which then requests the minutes estimate; changing the target
 * spinner also asks for minutes again. A call is attempted only when the two language ids differ
 * and a non-empty minutes value is held, and the interpreter-number reply then opens
 * PendingCallActivity.
 */
package com.example.zhy_slidingmenu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ccen.reon.ind.R;

import cn.com.gtcom.ydt.app.AppContext;
import cn.com.gtcom.ydt.bean.AccountModel;
import cn.com.gtcom.ydt.net.NetEngine;
import cn.com.gtcom.ydt.net.sync.AccountSyncTask;
import cn.com.gtcom.ydt.ui.activity.BaseActivity;

import com.example.comlib.net.NetResult;
import com.example.service.UserCenterService;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import xx.gtcom.ydt.activity.MainActivity;
import xx.gtcom.ydt.slide.AccountChargeActivity;

public class CallTranslateActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate to the most recently created instance; nothing in this class clears it.
	 */
	public static CallTranslateActivity Instance = null;
	private static String[] str1 = new String[64];
	private ImageView rechargeButton = null;  // 充值按钮
	private Spinner spinner = null;
	private Spinner spinner2 = null;
	private ArrayAdapter<String> adapter = null;
	private ImageView exchangeButton = null;
	private RelativeLayout makecall=null;
	private RelativeLayout layoutjibei=null;
	private TextView yueTextView;
	private RelativeLayout yueLayout;
	// 语言标识
	private RelativeLayout lang1Layout, lang2Layout;

	// 标题栏
	private RelativeLayout titleLayout;
	private Context mContext = null;
	String mSourceLanguage;
	String mDestLanguage;
	String mCurrentSourceLanguageName;
	String mCurrentDestLanguageName;
	
	/**
	 * Holds the language_english value of the target language and is read by mGetMinutesTask. Both
	 * the target spinner listener and the default selection in updateLanguageAndLevelView set it.
	 */
	String langragejc2;//目前选择的语言
	
	/**
	 * Keyed by display name, with the languages_id as the value; mSourceLanguage and mDestLanguage
	 * are looked up here.
	 */
	HashMap<String,String> mLanguageIdNamePair = new HashMap<String,String>();  // 根据语言名称获取id
	/**
	 * Keyed by display name, with the language_english field as the value.
	 */
	HashMap<String,String> mLanguageIdDesPair = new HashMap<String,String>();   // 根据语言名称获取简称
	String userjibei = "";
	/**
	 * Display names in server order. Each spinner position indexes this array directly, so the
	 * spinners and both maps have to come from the same list.
	 */
	String [] mLanguageList = new String[0];
	/**
	 * Level names from the level reply. The first becomes the default userjibei, and the whole
	 * array is passed to SelectActivity.
	 */
	String [] mLevelList = new String[0];
	
	private TextView yiyuantext;	//根据译员级别动态变化
	private TextView time;
	/**
	 * Changes both the level sent to SelectActivity on the next layoutjibei tap and the shown
	 * label. It calls findViewById, so setContentView must already have run.
	 */
	public void setUserjibei(String userjibei) {
		this.userjibei = userjibei;
		((TextView) findViewById(R.id.yiyuantext)).setText(userjibei);
	}
	
	/**
	 * Stays -1 until the first onYueReturned event. mGetMinutesTask sends it as a string, so any
	 * earlier request carries "-1.0".
	 */
	private float userBalance = -1;

	/**
	 * Built on the main thread while the activity is constructed, so this and the other handlers
	 * run on the main looper and may touch views. It turns the reply's content array of objects
	 * into the two maps and mLanguageList.
	 */
	private Handler mGetLanguageListHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			Bundle returnData = msg.getData();
			NetResult result = (NetResult)returnData.getSerializable("result");
			String json = result.describe;
			MainActivity.LOGD("[YIHU] mGetLanguageListHandler json = " + json);
			try
			{
				JSONObject returnObj = new JSONObject(json);		
				JSONArray jsonary=returnObj.getJSONArray("content");	
				String [] names = new String[jsonary.length()];
				for(int i=0;i<jsonary.length();i++)
				{
					JSONObject obj1 = jsonary.getJSONObject(i);
					String langrageid = obj1.getString("languages_id");	
					String langragename = obj1.getString("languages_name");//获取语言名字
	                String languagejiancheng=obj1.getString("language_english");//获取语言简称，来调用接口查询空闲译员	得到目前选择的数据	
					// A repeated name overwrites the earlier map entry but still takes its own
					// slot in names, so both spinner rows resolve to the last id.
					mLanguageIdNamePair.put(langragename, langrageid);
					mLanguageIdDesPair.put(langragename, languagejiancheng);					
					names[i] = langragename;
				}
				// Assigned only after every element parsed. A JSONException partway through leaves
				// the previous list, empty at first, in place.
				mLanguageList = names;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			// Levels are requested from here whatever the language reply held, including after a
			// parse failure.
			UserCenterService svc = new UserCenterService(getBaseContext(), mGetLevelListHandler, 99);
			svc.level();
		}		
	}; 	
	
	// 获取译员级别列表
	private Handler mGetLevelListHandler = new Handler()
	{
		// Reads content as an array of plain strings. On a parse failure mLevelList keeps its old
		// value, yet the views are still built and the balance sync still starts.
		public void handleMessage(Message msg) 
		{
			Bundle returnData = msg.getData();
			NetResult result = (NetResult)returnData.getSerializable("result");
			String json = result.describe;
			try
			{			
					JSONObject returnObj = new JSONObject(json);		
					JSONArray jsonArray=returnObj.getJSONArray("content");	
					String [] levels = new String[jsonArray.length()];
					for (int i=0;i<jsonArray.length();i++)
					{
						levels[i] = jsonArray.getString(i);
					}
					mLevelList = levels;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// The spinners are filled only now, once both lists have been handled.
			updateLanguageAndLevelView();
			
		    // 获取账户余额实时信息
    		AccountSyncTask task = new AccountSyncTask(AppContext.currentUser.uid, (AppContext)getApplicationContext(), 1);
    		task.execute("");
		}		
	}; 		
	
	
    /**
     * 获取可用通话时长
     * */
	private Runnable mGetMinutesTask = new Runnable() {
        // Runs on a fresh Thread each time and reads langragejc2 and userBalance at that moment. A
        // spinner change and a balance event can therefore send overlapping requests; whichever
        // reply mGetMinutesHandler handles last sets minutes.
        public void run() {
    		//当调用,传入目前选择的语言、用户号码
    		String company="91001";
    		String lanuage=langragejc2;
    		String phone=AppContext.currentUser.uid;
    		String balance=String.valueOf(userBalance);
    		MainActivity.LOGD("YIHU balance = " + userBalance);
		UserCenterService svc=new UserCenterService(getApplicationContext(),mGetMinutesHandler,99);  //第二个参数是handler，，第三个参数是serviceid
		svc.getminute(company,lanuage,phone, balance);
	     }
	};
	
	
	/**
	 * Non-empty only when the last reply gave a nonzero count. makecall treats null or empty as no
	 * time left and opens the charge screen instead.
	 */
	private String minutes;
	
	Handler mGetMinutesHandler=new Handler() {   	
		// A minutes value of "false" means failure. Example: "12" shows about 12 minutes and keeps
		// "12". "0" still shows 0 minutes but clears minutes, so a call tap goes to recharge.
		// "false" or bad JSON clears it and shows the failure text.
		public void handleMessage(Message msg) {
			Bundle returnData = msg.getData();
			NetResult result = (NetResult) returnData.getSerializable("result");								
			String json = result.describe;
			MainActivity.LOGD("YIHU ====>" + json);				
			try {
				JSONObject obj = new JSONObject(json);
				minutes=obj.getString("minutes");
				MainActivity.LOGD("YIHU minutes = " + minutes);
				if (!minutes.equals("false")) {
	                time.setText("使用时长大约"+minutes+"分钟");
	                if (Integer.parseInt(minutes)==0) {
	                	minutes = "";
					}
				}
				else {
					minutes="";
					time.setText("获取可用时长失败");
				}
			} catch (JSONException e) {
				minutes="";
				time.setText("获取可用时长失败");
				
				e.printStackTrace();
			}					
		}				    	
	};
	
	
	Handler mGetInterpreterNumberHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle returnData = msg.getData();
			NetResult result = (NetResult) returnData.getSerializable("result");
			String json = result.describe;  
			try
			{

				MainActivity.LOGD("YIHU mGetInterpreterNumberHandler ===>" + json);
				
				JSONObject obj = new JSONObject(json);
				
				if (obj.has("content"))
				{
					if (obj.get("content") instanceof JSONObject)
					{
						String number=obj.getJSONObject("content").getString("callNum");
						Intent intent=new Intent();
						intent.setClass(getBaseContext(), PendingCallActivity.class);
						intent.putExtra("DNIS",number);
						intent.putExtra("LANGRAGE1", mCurrentSourceLanguageName);
						intent.putExtra("LANGRAGE2", mCurrentDestLanguageName);
						startActivity(intent);
					}
					else
					{
						Toast.makeText(AppContext.appContext, "暂无译员在线", Toast.LENGTH_SHORT).show();
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	};
	
	@Override
    protected void onDestroy() {
    	// An empty AppContext.SIP means there is no number to release. Unregistering before super
    	// stops onYueReturned events from reaching a destroyed activity.
    	if (AppContext.SIP.length() > 0)
    	{
    		releaseSipNum();
    	}
    	EventBus.getDefault().unregister(this);
    	super.onDestroy();
        
    }
	
    /**
     * Posts {"sipnum": SIP} to the release endpoint on its own thread, so onDestroy does not wait
     * for it. The response is only logged, and any exception is printed and dropped.
     */
    private void releaseSipNum(){
		new Thread() 
		{
            public void run() 
            {
              try 
              {
            	JSONObject json = new JSONObject();
            	json.put("sipnum", AppContext.SIP);
            	String response = NetEngine.post(AppContext.server + "/api/psip/releaseSipNum", json);
            	MainActivity.LOGD("[CallTranslateActivity][releaseSipNum] " + response);
              } 
              catch (Exception e) 
              {
                e.printStackTrace();
              }
            }
          }.start();

	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yihu_activity_calltranslate);        
        // Registered early so the onYueReturned subscriber is active before the account sync,
        // started later in the chain, can answer.
        EventBus.getDefault().register(this);
  
        Instance = this;
        mContext = this;
        
        // 标题栏设置
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        titleLayout.setOnClickListener(this);
        
        yueTextView = (TextView) findViewById(R.id.textyu);
        yiyuantext = (TextView) findViewById(R.id.yiyuantext);
        time = (TextView) findViewById(R.id.texttime);
        lang1Layout = (RelativeLayout) findViewById(R.id.language_1_layout);
        // Tapping a language label opens the matching spinner's dropdown.
        lang1Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				spinner.performClick();
			}
		});
        lang2Layout = (RelativeLayout) findViewById(R.id.language_2_layout);
        lang2Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				spinner2.performClick();
			}
		});
        
        // 语言选择
        spinner = (Spinner) findViewById(R.id.lang);
        spinner2 = (Spinner)findViewById(R.id.lang2);
        
        // 转换位置按钮
        exchangeButton = (ImageView) findViewById(R.id.exchange_language);
        exchangeButton.setOnClickListener(new View.OnClickListener(){
        	 
			public void onClick(View v) {
				// With an ArrayAdapter the item id equals the position, and having no selection
				// gives a negative id, hence the check. Example: source at 2 and target at 5
				// become 5 and 2, and both listeners then update the ids and fetch minutes again.
				long index1 = spinner.getSelectedItemId();
				long index2 = spinner2.getSelectedItemId();
				if (index1 >=0 && index2 >= 0){
					spinner.setSelection((int)index2);
					spinner2.setSelection((int)index1);
				}
			}
        });

        // 进入拨打页面的按钮
        makecall = (RelativeLayout) findViewById(R.id.makecall);
        makecall.setOnClickListener(this);
        
        // 级别的选择
        layoutjibei =(RelativeLayout) findViewById(R.id.layoutjibei);
        layoutjibei.setOnClickListener(this);
        
        // 充值的按钮
        rechargeButton = (ImageView ) findViewById(R.id.imgjiantou);
        rechargeButton.setOnClickListener(this);
        
        yueLayout = (RelativeLayout) findViewById(R.id.layout_yue);
        yueLayout.setOnClickListener(this);

        // 获取所有语言列表，获取成功后继续获取所有级别列表，然后获取账户余额信息
	    showProgressDialg(getString(R.string.account_refreshing));
	   
        // Starts the load chain. In this file the progress dialog shown above is dismissed only in
        // onDataComesBack.
        UserCenterService svc = new UserCenterService(getBaseContext(), mGetLanguageListHandler, 111);
        svc.language();
    }    
    
    // 更新语言级别表，初始化语言下拉列表
    private void updateLanguageAndLevelView()
    {
        // Resets userjibei to the first level whenever any exist, which replaces a value set
        // earlier through setUserjibei.
        if (mLevelList.length > 0)
        {
        	userjibei = mLevelList[0];
        }
        yiyuantext.setText(userjibei);
    	// Each spinner gets its own adapter over the same mLanguageList, so positions in either
    	// spinner map to that array.
    	adapter = new ArrayAdapter<String>(getBaseContext(),android.R.layout.simple_spinner_item,mLanguageList);  
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	// 获取选中的原始语言
            	mCurrentSourceLanguageName = mLanguageList[position];
            	mSourceLanguage = mLanguageIdNamePair.get(mCurrentSourceLanguageName);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        
    	adapter = new ArrayAdapter<String>(getBaseContext(),android.R.layout.simple_spinner_item,mLanguageList);  
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
        spinner2.setAdapter(adapter);
        
        // 翻译语种下拉列表监听
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	// Each target change fetches minutes again, because the estimate depends on the
            	// target language.
            	mCurrentDestLanguageName = mLanguageList[position];
    			mDestLanguage = mLanguageIdNamePair.get(mCurrentDestLanguageName);

    			// 选中的译员语种
    			langragejc2 = mLanguageIdDesPair.get(mCurrentDestLanguageName);

				// 开始获取可用时长
		        new Thread(mGetMinutesTask).start();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        
        // Looks for the exact names 中文 and 英语; if either is missing, both spinners keep their
        // first item.
        int indexOfChinese = -1;
        int indexOfEnglish = -1;
        // 设置默认语言为中文译英文
        for (int i =0 ;i<mLanguageList.length;i++)
		{
			String language = mLanguageList[i];
			if (language.equals("英语"))
			{
				indexOfEnglish = i;
			}
			if (language.equals("中文"))
			{
				indexOfChinese = i;
			}
		}
        // 设置默认语言： 中文->英文
        if (indexOfChinese >= 0 && indexOfEnglish >= 0)
        {
        	spinner.setSelection(indexOfChinese);
        	spinner2.setSelection(indexOfEnglish);
        	// Set directly so mGetMinutesTask has a language before the spinner listener runs;
        	// mSourceLanguage is left to the listener.
        	mCurrentDestLanguageName = mLanguageList[indexOfEnglish];
        	langragejc2  =  mLanguageIdDesPair.get(mCurrentDestLanguageName);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
        // Tapping the title bar closes the screen.
        case R.id.layout_title:
        	finish();
        	break;
        // Passes the current level and the full level list to SelectActivity, which is started
        // without expecting a result.
        case R.id.layoutjibei:
        	// 跳转到可选级别列表
        	Intent intent=new Intent();
			intent.setClass(CallTranslateActivity.this,SelectActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("select", userjibei);
            bundle.putStringArray("level_list", mLevelList);
			intent.putExtras(bundle);//用Bundle传值  		
			startActivity(intent);
        	break;
       
        case R.id.layout_yue:
        	startActivity(new Intent(this, AccountChargeActivity.class));	
        	break;
        case R.id.imgjiantou:
        	startActivity(new Intent(this, AccountChargeActivity.class));	
        	break;    
        case R.id.makecall:
        	// Compares the language ids set by the two spinner listeners; none is set while the
        	// language list is empty.
        	if (mSourceLanguage == null || mSourceLanguage.compareTo(mDestLanguage) == 0)
        	{
        		Toast.makeText(getBaseContext(), "当前选择翻译的语种相同", Toast.LENGTH_SHORT).show();
        		break;
        	}
        	// minutes is null before any reply, and empty after a failed, zero or unparsable
        	// reply.
        	if (minutes==null||minutes.length()==0) {
        		startActivity(new Intent(this, AccountChargeActivity.class));
        		Toast.makeText(getBaseContext(), "余额不足，请充值", Toast.LENGTH_SHORT).show();
				break;
			}
        	else {
        			callTranslator();
        	}
        	break;
        }    
    }
    
    private void callTranslator()
    {
    	// Only checks RECORD_AUDIO. When it is not granted, a toast is shown and no request is
    	// made; nothing here asks the user for the permission.
    	int granted = PermissionChecker.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
    	if (granted != PackageManager.PERMISSION_GRANTED)
    	{
    		MainActivity.LOGD("YIHU permission denied");
    		Toast.makeText(this, getResources().getString(R.string.yihu_recorder_permission_denied), Toast.LENGTH_LONG).show();
    	}
    	else
    	{
       	    // The interpreter request uses the target language id, not the source id.
       	    UserCenterService svc = new UserCenterService(getBaseContext(), mGetInterpreterNumberHandler, 99);
       	    //提交语言编号，获取空闲译员DNIS
       	    svc.interpreterNumber(mDestLanguage, "91001");
       	    // Both replies arrive at mGetInterpreterNumberHandler, which acts only on a reply whose
       	    // content is an object.
       	    svc.phone("91001", AppContext.currentUser.uid, AppContext.SIP);
    	}
    }

	// 接收余额变化通知
	@Subcriber(tag = "onYueReturned")
    private void onDataComesBack(AccountModel model)
    {
    	// totalNow is parsed for the minutes request and also shown as received, with 元 appended.
    	userBalance = Float.parseFloat(model.totalNow);
		yueTextView.setText(model.totalNow + "元");
		// 开始更新time，必须在用户有余额之后
        new Thread(mGetMinutesTask).start();
		time.setText("正在获取可用时长");
        dissmisProgressDialg();
    }	
	
}
