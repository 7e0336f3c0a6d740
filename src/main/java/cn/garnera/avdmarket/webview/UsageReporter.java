package cn.garnera.avdmarket.webview;

import android.os.Environment;
import android.text.TextUtils;

import cn.garnera.lib.appbase.AppEnv;
import cn.garnera.lib.net.RequestExecutor;
import cn.garnera.lib.net.request.HttpRequest;
import cn.garnera.lib.util.CompressUtils;
import cn.garnera.lib.util.FileUtil;
import cn.garnera.lib.util.Md5Hasher;

import java.io.File;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public final class UsageReporter
{
  public static final int TYPE_DOWNLOAD = 1;
  public static final int TYPE_INSTALL = 2;
  
  private static String getDeviceUid()
  {
    String str = "";
    if (Environment.getExternalStorageDirectory() != null) {
      str = Environment.getExternalStorageDirectory().toString() + "/thinksky/";
    } else {
      str = AppEnv.getCacheDir().toString() + "/thinksky/";
    }
    File localFile = new File(str, ".uid");
    if ((new File(str).exists()) && (localFile.exists()))
    {
      byte[] arrayOfByte = FileUtil.readBytes(localFile.getAbsolutePath());
      String localObject = arrayOfByte != null ? new String(arrayOfByte) : null;
      // A stored id is the hash wrapped by two digits that add up to 10
      if ((localObject != null) && (localObject.length() == 34)) {
        try
        {
          int j = Integer.parseInt(localObject.substring(0, 1));
          int k = Integer.parseInt(localObject.substring(33, 34));
          if (j + k == 10) {
            return localObject;
          }
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    }
    localFile.delete();
    int digit = new Random().nextInt(9) + 1;
    String hash = Md5Hasher.hashString(UUID.randomUUID().toString());
    String uid = digit + hash + (10 - digit);
    FileUtil.writeBytes(localFile.getAbsolutePath(), uid.getBytes());
    return uid;
  }
  
  public static void report(String pkgName, int type, boolean replacing)
  {
    String str = buildReportJson(pkgName, type, replacing);
    if (str != null)
    {
      byte[] arrayOfByte = str.getBytes();
      byte[] arrayOfByte1 = CompressUtils.compressWithLength(arrayOfByte, arrayOfByte.length);
      if (arrayOfByte1 != null)
      {
        byte[] arrayOfByte2 = aesEncrypt(arrayOfByte1, "REPLACE_ME_KEY");
        if (arrayOfByte2 != null)
        {
          HttpRequest localHttpRequest = new HttpRequest();
          localHttpRequest.setMethod("POST");
          localHttpRequest.setUrl("http://service2.stats.example/Status.php");
          localHttpRequest.setEntity(new ByteArrayEntity(arrayOfByte2));
          RequestExecutor.getInstance().executeAsync(localHttpRequest);
        }
      }
    }
  }
  
  private static byte[] aesDecrypt(byte[] paramArrayOfByte, String paramString)
  {
    byte[] localObject1 = null;
    if (paramString != null) {
      try
      {
        byte[] arrayOfByte1 = new byte[16];
        byte[] arrayOfByte2 = paramString.getBytes();
        System.arraycopy(arrayOfByte2, 0, arrayOfByte1, 0, arrayOfByte2.length);
        SecretKeySpec localSecretKeySpec = new SecretKeySpec(arrayOfByte1, "AES");
        Cipher localCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        localCipher.init(Cipher.DECRYPT_MODE, localSecretKeySpec, new IvParameterSpec("0102030405060708".getBytes()));
        try
        {
          localObject1 = localCipher.doFinal(paramArrayOfByte);
        }
        catch (Exception localException)
        {
          System.out.println(localException.toString());
        }
      }
      catch (Exception localException1)
      {
        System.out.println(localException1.toString());
      }
    }
    return localObject1;
  }
  
  // Random eight-digit number
  private static String randomDigits()
  {
    int i = (int)Math.pow(10.0D, 7.0D);
    int j = (int)Math.pow(10.0D, 8.0D);
    Random localRandom = new Random();
    int k;
    do
    {
      k = localRandom.nextInt(j);
    } while (k < i);
    return String.valueOf(k);
  }
  
  private static String buildReportJson(String pkgName, int type, boolean replacing)
  {
    JSONObject localJSONObject = new JSONObject();
    String str;
    try
    {
      localJSONObject.put("agent", "avdmarket");
      localJSONObject.put("aid", pkgName);
      if (replacing) {
        localJSONObject.put("cid", AppEnv.getMetaData("UMENG_CHANNEL") + "_Update");
      } else {
        localJSONObject.put("cid", AppEnv.getMetaData("UMENG_CHANNEL"));
      }
      if (type == TYPE_DOWNLOAD) {
        localJSONObject.put("dtm", System.currentTimeMillis() / 1000L);
      } else {
        localJSONObject.put("itm", System.currentTimeMillis() / 1000L);
      }
      localJSONObject.put("i", getDeviceUid());
      localJSONObject.put("p", 29);
      localJSONObject.put("v", AppEnv.getVersionCode());
      localJSONObject.put("l", 1);
      localJSONObject.put("os", 1);
      str = localJSONObject.toString();
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      str = null;
    }
    return str;
  }
  
  // The random 16-byte IV is appended after the ciphertext
  private static byte[] aesEncrypt(byte[] paramArrayOfByte, String paramString)
  {
    byte[] localObject = null;
    if (!TextUtils.isEmpty(paramString))
    {
      byte[] arrayOfByte1 = new byte[16];
      byte[] arrayOfByte2 = paramString.getBytes();
      System.arraycopy(arrayOfByte2, 0, arrayOfByte1, 0, arrayOfByte2.length);
      SecretKeySpec localSecretKeySpec = new SecretKeySpec(arrayOfByte1, "AES");
      String str = randomDigits() + randomDigits();
      byte[] arrayOfByte3 = str.getBytes();
      try
      {
        Cipher localCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        localCipher.init(Cipher.ENCRYPT_MODE, localSecretKeySpec, new IvParameterSpec(arrayOfByte3));
        byte[] arrayOfByte4 = localCipher.doFinal(paramArrayOfByte);
        localObject = new byte[arrayOfByte4.length + arrayOfByte3.length];
        System.arraycopy(arrayOfByte4, 0, localObject, 0, arrayOfByte4.length);
        System.arraycopy(arrayOfByte3, 0, localObject, arrayOfByte4.length, arrayOfByte3.length);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return localObject;
  }
}
