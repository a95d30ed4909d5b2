/*
 * Registers a user with two round trips on one HttpManager instance. The first post, to the init
 * URL, returns a Base64 certificate and nonce. The second post, to the registration URL, sends the
 * user id, a fresh 16-byte AES key encrypted with that certificate, the nonce-prefixed password
 * encrypted under that key, and the device id. Both posts share the inherited query buffer, which
 * request() empties after each send, so the second query holds only its own fields. Because both
 * use request(true), the cookie captured from the first reply is sent back with the second.
 */
package com.dalrinex.m.fse;

import com.dalrinex.m.authenticate.PasswordEncryptFailException;
import com.dalrinex.m.crypto.asymmetric.AsymmetricCipher;
import com.dalrinex.m.http.HttpManager;
import com.dalrinex.m.http.HttpRequestFailException;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.http.NullQueryValueException;
import com.dalrinex.m.util.Base64;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FSEUserRegisterHttp extends HttpManager
{
    private String mUserId;
    private String mPasswd;
    private String mDevice;
    private String mInitUrl;
    private String mRegistUrl;
    
    private static final String KEY_CLIENT_TYPE = "clientType";
    /**
     * Every AES encryption done by request() uses this IV.
     */
    private static byte[] iv = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
    private IvParameterSpec ivSpec = new IvParameterSpec(iv);
        
    // constructor
    public FSEUserRegisterHttp( String initUrl,
                                String registUrl, 
                                String userId, 
                                String password, 
                                String device )
    {
        mInitUrl = initUrl;
        mRegistUrl = registUrl;
        mUserId = userId;
        mPasswd = password;
        mDevice = device;
        
        return;
    }
    
    
    
    public QueryString request() throws HttpRequestFailException, 
                                    HttpResponseFailException, 
                                    PasswordEncryptFailException, 
                                    IOException, 
                                    NullQueryValueException
    {
        // Get certificate and nonce before registering user
        super.setServerUrl( mInitUrl );            
        super.addQuery( REQUEST_TYPE_NAME, "1" );          // Authen information issue request        
        // setVersion(int) goes through Float.toString, so 1 is sent as "1.0".
        super.setVersion( 1 );                        // FSE protocol version 1.0
        
        // Passing true stores the reply's session cookie so the registration post below carries
        // it.
        byte[] data = super.request( true );
        QueryString query = new QueryString( new String(data) );
        String code = query.getValue( RESULT_CODE_NAME );
        if( code == null || !code.equals("0") )
            throw new HttpResponseFailException( "server error returned", code );
        
        // Both values arrive Base64-encoded inside the reply's query string and are decoded back
        // to raw bytes here.
        byte[] cert = Base64.decode( query.getValue( CERT_NAME ) );
        byte[] nonce = Base64.decode( query.getValue( NONCE_NAME ) );
        
        
        // Issue DRM authen information
        super.setServerUrl( mRegistUrl );            
        super.addQuery( REQUEST_TYPE_NAME, "1" );          // Authen information issue request        
        super.setVersion( "1.4" );                         // FSE protocol version 1.4
        super.addQuery( KEY_CLIENT_TYPE, "V" );
        super.addQuery( USER_ID_NAME, mUserId );
        
        SecureRandom random = new SecureRandom();
        // 16 random bytes give an AES-128 key, created fresh for each request() call.
        byte keyEnc[] = new byte[16];        
        random.nextBytes( keyEnc );
        // The key is encrypted with the certificate from the first reply, and the byte[] addQuery
        // overload sends it Base64-encoded under KEK_NAME.
        byte[] encedKey = AsymmetricCipher.encrypt( cert, keyEnc );
        super.addQuery( KEK_NAME, encedKey );
              
        // getBytes uses the platform default charset, so non-ASCII passwords depend on the device
        // setting.
        byte[] passwd = mPasswd.getBytes();
        // Example: an 8-byte nonce and a 5-byte password give 13 bytes, with the nonce at 0..7 and
        // the password at 8..12. PKCS5 padding then fills this to one 16-byte block.
        byte[] salted = new byte[passwd.length + nonce.length];
        System.arraycopy( nonce, 0, salted, 0, nonce.length );
        System.arraycopy( passwd, 0, salted, nonce.length, passwd.length );
        
        SecretKeySpec skeySpec = new SecretKeySpec( keyEnc, "AES" );
        byte[] encedPasswd;
        try
        {
            Cipher cipher = Cipher.getInstance( "AES/CBC/PKCS5Padding" );
            cipher.init( Cipher.ENCRYPT_MODE, skeySpec, ivSpec );
            encedPasswd = cipher.doFinal( salted );
        }
        catch( NoSuchAlgorithmException e )
        {
            e.printStackTrace();
            throw new PasswordEncryptFailException( "NoSuchAlgorithmException" );
        }
        catch( NoSuchPaddingException e )
        {
            e.printStackTrace();
            throw new PasswordEncryptFailException( "NoSuchPaddingException" );
        }
        catch( InvalidKeyException e )
        {
            e.printStackTrace();
            throw new PasswordEncryptFailException( "InvalidKeyException" );
        }
        catch( InvalidAlgorithmParameterException e )
        {
            e.printStackTrace();
            throw new PasswordEncryptFailException( "InvalidAlgorithmParameterException" );
        }
        catch( IllegalBlockSizeException e )
        {
            e.printStackTrace();
            throw new PasswordEncryptFailException( "IllegalBlockSizeException" );
        }
        catch( BadPaddingException e )
        {
            e.printStackTrace();
            throw new PasswordEncryptFailException( "BadPaddingException" );
        }
        
        // The ciphertext is sent Base64-encoded by the byte[] overload.
        super.addQuery( PASSWORD_NAME, encedPasswd );
        super.addQuery( DEVICE_ID_NAME, mDevice );
        
        // Query enc data 
        byte[] sessionIdData = super.request( true );
        QueryString sessionQuery = new QueryString( new String(sessionIdData) );
        code = sessionQuery.getValue( RESULT_CODE_NAME );
        if( code == null || !code.equals("0") )
            throw new HttpResponseFailException( "Server error returned", code );
        
        // Callers learn of success only because no exception was thrown, since nothing is
        // returned.
        return null;
    }
}
