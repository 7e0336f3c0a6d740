/*
 * Applies the RC4 stream cipher to a byte array with a string key. Key scheduling shuffles a
 * 256-entry table, then each input byte is XORed with the next keystream byte. Because it only
 * XORs, a second pass with the same key restores the input. Null input or a null key gives null.
 */
package cn.garnera.lib.util;

public final class Rc4Cipher {
    
    
    private static byte[] rc4Process( byte[] input , String key  ){
        int s[] = null;
        int x, y, z;
        byte[] output;
        if(input == null || key == null)
        {
            output = null;
            return output;
        }
        x = 0;
        y = 0;
        s = new int[256];
        for(x = 0; x < 256; x++)
        {
            s[x] = x;
        }

        y = 0;
        z = 0;
        for(x = 0; x < 256; x++)
        {
            // Key bytes come from the platform default charset and are reused cyclically through
            // z.
            y = ((s[x] + (key.getBytes()[z++] & 0xFF)) + y) % 256;
            int t = s[x];
            s[x] = s[y];
            s[y] = t;
            z %= key.getBytes().length;
        }

        output = new byte[input.length];
        for(int i = 0; i < input.length; i++)
        {
            output[i] = input[i];
        }
        x = 0;
        y = 0;
        for(int i = 0; i < input.length; i++)
        {
            y = (y + 1) % 256;
            x = (x + s[y]) % 256;
            int t = s[y];
            s[y] = s[x];
            s[x] = t;
            int t1 = (s[y] + s[x]) % 256;
            int k = s[t1];
            output[i] = (byte)(output[i] ^ k);
        }

        
        return output;
    }
    
    
    
}
