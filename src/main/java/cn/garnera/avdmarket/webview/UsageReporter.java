/*
 * Sends an install or download usage record to a stats server. report builds the JSON, compresses
 * it, encrypts it with AES-CBC under a random IV and posts the bytes asynchronously; a null result
 * at any step ends the call without sending. The record carries a device id that getDeviceUid
 * keeps in a hidden file on external storage, or under the cache directory when there is none.
 */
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
  
  /**
   * Returns the stored id when the file holds a well-formed one. Otherwise it deletes the file and
   * writes a new id built from a digit d, the Md5Hasher hash of a random UUID, and 10 minus d, so
   * d = 3 gives 3, the hash, then 7.
   */
  private static String getDeviceUid()
  {
    String dir = "";
    if (Environment.getExternalStorageDirectory() != null) {
      dir = Environment.getExternalStorageDirectory().toString() + "/thinksky/";
    } else {
      dir = AppEnv.getCacheDir().toString() + "/thinksky/";
    }
    File localFile = new File(dir, ".uid");
    if ((new File(dir).exists()) && (localFile.exists()))
    {
      byte[] bytes = FileUtil.readBytes(localFile.getAbsolutePath());
      String storedUid = bytes != null ? new String(bytes) : null;
      // A stored id is the hash wrapped by two digits that add up to 10
      if ((storedUid != null) && (storedUid.length() == 34)) {
        try
        {
          // A non-digit first or last character makes parseInt throw, which is caught and also
          // leads to a new id.
          int first = Integer.parseInt(storedUid.substring(0, 1));
          int last = Integer.parseInt(storedUid.substring(33, 34));
          if (first + last == 10) {
            return storedUid;
          }
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    }
    localFile.delete();
    // nextInt(9) gives 0 to 8, so d runs from 1 to 9 and 10 minus d from 9 to 1, both single
    // digits.
    int digit = new Random().nextInt(9) + 1;
    String hash = Md5Hasher.hashString(UUID.randomUUID().toString());
    String uid = digit + hash + (10 - digit);
    FileUtil.writeBytes(localFile.getAbsolutePath(), uid.getBytes());
    return uid;
  }
  
  public static void report(String pkgName, int type, boolean replacing)
  {
    String json = buildReportJson(pkgName, type, replacing);
    if (json != null)
    {
      byte[] bytes = json.getBytes();
      byte[] compressed = CompressUtils.compressWithLength(bytes, bytes.length);
      if (compressed != null)
      {
        byte[] encrypted = aesEncrypt(compressed, "REPLACE_ME_KEY");
        if (encrypted != null)
        {
          HttpRequest request = new HttpRequest();
          request.setMethod("POST");
          request.setUrl("http://service2.stats.example/Status.php");
          request.setEntity(new ByteArrayEntity(encrypted));
          RequestExecutor.getInstance().executeAsync(request);
        }
      }
    }
  }
  
  private static byte[] aesDecrypt(byte[] data, String key)
  {
    byte[] result = null;
    if (key != null) {
      try
      {
        // The key's bytes fill the front of a 16-byte array and the rest stay zero, giving an
        // AES-128 key.
        byte[] keyBytes = new byte[16];
        byte[] givenKey = key.getBytes();
        System.arraycopy(givenKey, 0, keyBytes, 0, givenKey.length);
        SecretKeySpec localSecretKeySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher localCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        localCipher.init(Cipher.DECRYPT_MODE, localSecretKeySpec, new IvParameterSpec("0102030405060708".getBytes()));
        try
        {
          result = localCipher.doFinal(data);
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
    return result;
  }
  
  // Random eight-digit number
  private static String randomDigits()
  {
    int min = (int)Math.pow(10.0D, 7.0D);
    int bound = (int)Math.pow(10.0D, 8.0D);
    Random localRandom = new Random();
    int value;
    do
    {
      // Redraws until value is at least 10^7, so values spread evenly over 10000000 to 99999999
      // and always have eight digits.
      value = localRandom.nextInt(bound);
    } while (value < min);
    return String.valueOf(value);
  }
  
  /**
   * Stores the package as aid and the channel meta-data as cid, with an _Update suffix when
   * replacing. The Unix time in seconds goes in as dtm for downloads and itm otherwise, the device
   * id as i and the app's version code as v, plus fixed agent, p, l and os values. A JSONException
   * gives null.
   */
  private static String buildReportJson(String pkgName, int type, boolean replacing)
  {
    JSONObject localJSONObject = new JSONObject();
    String json;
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
      json = localJSONObject.toString();
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      json = null;
    }
    return json;
  }
  
  // The random 16-byte IV is appended after the ciphertext
  private static byte[] aesEncrypt(byte[] data, String key)
  {
    byte[] result = null;
    // A null or empty key returns null, so report sends nothing.
    if (!TextUtils.isEmpty(key))
    {
      byte[] keyBytes = new byte[16];
      byte[] givenKey = key.getBytes();
      System.arraycopy(givenKey, 0, keyBytes, 0, givenKey.length);
      SecretKeySpec localSecretKeySpec = new SecretKeySpec(keyBytes, "AES");
      // Two eight-digit strings give 16 ASCII digits, the 16-byte IV that AES-CBC needs.
      String ivDigits = randomDigits() + randomDigits();
      byte[] iv = ivDigits.getBytes();
      try
      {
        Cipher localCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        localCipher.init(Cipher.ENCRYPT_MODE, localSecretKeySpec, new IvParameterSpec(iv));
        byte[] encrypted = localCipher.doFinal(data);
        // PKCS5 padding rounds the ciphertext up to a multiple of 16, so 20 input bytes give 32 of
        // ciphertext and 48 in all with the IV.
        result = new byte[encrypted.length + iv.length];
        System.arraycopy(encrypted, 0, result, 0, encrypted.length);
        System.arraycopy(iv, 0, result, encrypted.length, iv.length);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return result;
  }
}
