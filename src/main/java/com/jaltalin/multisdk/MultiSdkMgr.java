/*
 * Chooses and runs a login method among official, Google and Facebook, and remembers the method of
 * the last successful login in an XML file under the external cache directory. The first
 * multiLogin after start reads that stored type back, so the same method runs again; a missing or
 * unknown type opens the login selection. multiSwitchAccount signs out of both third-party
 * accounts and logs in with a given type. onLoginAccSucc must be called after a successful login
 * to store the current type. The SDK objects are static fields on ThirdSdkManager.
 */
package com.jaltalin.multisdk;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.jaltalin.thirdsdk.ThirdSdkManager;

import java.io.File;
import java.io.FileWriter;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class MultiSdkMgr {
    private static MultiSdkMgr m_instance;
    private FragmentActivity m_active;
    private int m_sdkType;
    /**
     * This stays true until the first multiLogin. The stored type is therefore read only once;
     * after that, m_sdkType in memory decides.
     */
    private  boolean m_bAppStart;
    public  int getTokenActionType = GetTokenActionType.invalid;

    public MultiSdkMgr() {
        m_sdkType = SdkType.invalid;
        m_bAppStart = true;
    }

    /**
     * The instance is created on the first call. init must be given the activity before the config
     * file can be read or written, because both use its external cache directory.
     */
    public static MultiSdkMgr instance() {
        if (m_instance == null) {
            m_instance = new MultiSdkMgr();
        }
        return m_instance;
    }


    public void init(FragmentActivity active) {
        m_active = active;
    }

    /**
     * For example, a stored logintype of 2 makes the first call start Google sign-in. A Google or
     * Facebook type whose login object is still null does nothing at all.
     */
    public void multiLogin() {
        if (m_bAppStart) {
            m_bAppStart = false;
            //判断最后一次是什么方式登录的
            m_sdkType = getLastloginType();
        }
        Log.i("haiwai","login m_sdkType:"+ m_sdkType);
        switch (m_sdkType) {
            case SdkType.invalid:
                ThirdSdkManager.showHWLoginSelection();
                break;
            case SdkType.official:
                ThirdSdkManager.officialQuietLogin();
                break;
            case SdkType.google:
                if(ThirdSdkManager.googleLogin!=null)
                    ThirdSdkManager.googleLogin.signIn();
                break;
            case SdkType.facebook:
                if(ThirdSdkManager.faceBookLogin!=null)
                    ThirdSdkManager.faceBookLogin.login();
                break;
            default:
                ThirdSdkManager.showHWLoginSelection();
                break;
        }
    }

    /**
     * 多种登出方式
     */
    public void multiLogout(){
        // Both third-party sessions are closed, whichever was used. The Google sign-out finishes
        // asynchronously, but logout result 0 is reported at once without waiting for it.
        if(ThirdSdkManager.faceBookLogin!=null)
            ThirdSdkManager.faceBookLogin.logout();
        if(ThirdSdkManager.googleLogin!=null)
            ThirdSdkManager.googleLogin.signOut();
        ThirdSdkManager.onLogoutResult(0);
    }
    /**
     * 切换帐号
     */
    public void multiSwitchAccount(int sdktype){
        Log.i("haiwai","multiSwitchAccount sdktype:"+sdktype);
        if(ThirdSdkManager.faceBookLogin!=null)
            ThirdSdkManager.faceBookLogin.logout();
        if(ThirdSdkManager.googleLogin!=null)
            ThirdSdkManager.googleLogin.signOut();
        if(sdktype==SdkType.official){
            ThirdSdkManager.onLogoutResult(0);
        }
        // Setting m_sdkType first makes multiLogin use it, but only after the first multiLogin has
        // run. Before that, multiLogin replaces it with the stored type.
        m_sdkType=sdktype;
        multiLogin();

    }

    /**
     * This stores m_sdkType, so m_sdkType must already hold the method that just succeeded.
     */
    public void onLoginAccSucc() {
        //登录成功后写入配置
        writeLastloginType();
    }



    public Document getConfigDoc() {
        // Returns null when init has not been called, when the file does not exist yet, or when
        // reading fails; in that last case the exception is only printed.
        if (m_active == null) {
            return null;
        }
        Document doc = null;
        String configpath = m_active.getExternalCacheDir() + "/multisdk/sdkinfo.xml";
        File xmlFile = new File(configpath);
        if (xmlFile.exists() == true) {
            SAXReader saxReader = new SAXReader();
            try {
                // 禁止DTD，防止外部实体注入
                saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                doc = saxReader.read(xmlFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return doc;
    }

    /**
     * 获取最后一次登录的方式
     */
    public int getLastloginType() {
        // The default is invalid, so a missing file, root or lastlogin element leads the caller to
        // the login selection.
        int logintype = SdkType.invalid;
        Document doc = getConfigDoc();
        if (doc != null) {
            Element root = doc.getRootElement();
            if (root != null) {
                Element _lastlogin = root.element("lastlogin");
                if (_lastlogin != null) {
                    String txt_logintype = _lastlogin.elementText("logintype");
                    // logintype must hold a decimal integer as text inside lastlogin under the
                    // data root; the text "3", for example, yields SdkType.facebook.
                    logintype = Integer.parseInt(txt_logintype);
                }
            }
        }
        return logintype;
    }

    /**
     * 写入最后一次登录的方式 （该方式是账号登录成功后才会写入）
     */
    public void writeLastloginType() {
        // Reading the existing document first keeps any other content under the root. A new
        // document with a data root is built only when there is none.
        Document doc = getConfigDoc();
        Element root = null;
        if (doc == null) {
            doc = DocumentHelper.createDocument();
            root = doc.addElement("data");
        } else {
            root = doc.getRootElement();
        }
        if (root != null) {
            Element _lastlogin = root.element("lastlogin");
            if (_lastlogin != null) {
                // Removing the old element first keeps exactly one lastlogin in the file, however
                // many logins have happened.
                root.remove(_lastlogin);
            }
            Element lastlogin = root.addElement("lastlogin");
            _lastlogin = lastlogin.addElement("logintype");
            _lastlogin.setText(String.valueOf(m_sdkType));
        }
        try {
            if (doc != null && m_active != null) {
                File folder = new File(m_active.getExternalCacheDir() + "/multisdk");
                if (folder.exists() == false) {
                    folder.mkdir();
                }
                String configpath = m_active.getExternalCacheDir() + "/multisdk/sdkinfo.xml";
                File file = new File(configpath);
                if (file.exists() == false) {
                    file.createNewFile();
                }
                OutputFormat format = OutputFormat.createPrettyPrint();
                format.setEncoding("UTF-8");
                // The whole file is rewritten with pretty-printed output on every successful
                // login.
                XMLWriter writer = new XMLWriter(new FileWriter(configpath), format);
                writer.write(doc);
                writer.close();
                Log.i("haiwai","writeLastloginType succ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * These numbers are written into the config file, so changing one would make a stored type
     * mean a different method. Because they are compile-time constants, multiLogin can use them as
     * switch labels.
     */
    public class SdkType {
        public static final int invalid = 0;
        public static final int official = 1;
        public static final int google = 2;
        public static final int facebook = 3;
    }

    public class GetTokenActionType {
        public static final int invalid = 0;
        public static final int login = 1;
        public static final int switchAccount = 2;
        public static final int bindAccount = 3;
    }


}
