/*
 * Runs the client side of a salted password handshake whose math follows the SRP pattern, with
 * each step carried as one typed message. Fields go on the wire in a fixed order as
 * length-prefixed ASCII strings, zero padded to four-byte boundaries by the static stream helpers.
 * process switches on the step type. Type 2 yields a client public key reply of type 3; type 4
 * derives the shared key, installs a session token and replies with a proof of type 5; type 6 maps
 * the result string to callback outcomes. The shared AuthenticationProtocol holds state between
 * steps, so type 2 must be processed before type 4 on the same object.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.feature.telemetry.LoginTelemetryManager;
import obtator.iserver.ServerBridgeProvider;
import obtator.jutils.StringUtils;

public class SrpAuthMessage extends SerializableMessage
{
	private static final Logger log = LogManager.getLogger(SrpAuthMessage.class);
	
    /**
     * These are compared against authResult in process; any other value, including an empty one,
     * is handled as a wrong password.
     */
    private static final String RESULT_PASSED = "PASSED";
    private static final String RESULT_NEEDSSL = "NEEDSSL";
    /** Results that refuse the login with a password notice instead of the login error. */
    public static final String RESULT_LOCKED = "LOCKED";
    public static final String RESULT_EXPIRED = "EXPIRED";
    
    public static final String MODE_M = "M";
    public static final String MODE_C = "C";
    public static final String MODE_S = "s";
    public static final String MODE_A = "A";
    public static final String MODE_B = "B";
    public static final String STEP_M1 = "M1";
    public static final String STEP_M2 = "M2";

    /**
     * Returned for every instance whatever its step type, so the step is told apart only by
     * getType.
     */
    public static final int MESSAGE_ID = 777;

    /**
     * Steps 1 to 4 appear only as literals in toString and process.
     */
    private static final int TYPE_CLIENT_PROOF = 5;
    private static final int TYPE_AUTH_RESULT = 6;

	private String modulus;
	private String generator;
	private String salt;
	private String serverSalt;
	private String clientPublicKey;
	private String serverPublicKey;
	private String clientProof;
	private String sessionId;
	private String authResult;
	
	
	
	public String getModulus()
	{
		return modulus;
	}
	public String getGenerator()
	{
		return generator;
	}
	public String getServerSalt()
	{
		return serverSalt;
	}

	public String getServerPublicKey()
	{
		return serverPublicKey;
	}

	/**
	 * True only for the client proof message built after the server key step.
	 */
	public boolean isReady()
	{
		return getType() == TYPE_CLIENT_PROOF;
	}
	
	public void setClientPublicKey( String ClientPublicKey )
	{
		clientPublicKey = ClientPublicKey;
	}
	public void setClientProof(String clientProof) 
	{
		this.clientProof = clientProof;
	}


	public SrpAuthMessage()
	{
		super();
	}
	
	/**
	 * Used by process to build replies with their step type already set.
	 */
	public SrpAuthMessage( int msgType )
	{
		super(false);
		setType( msgType );
	}
	
	@Override
	public int getMessageType()
	{
		return MESSAGE_ID;
	}
	
	// Takes object back to new state.
	@Override
	public void reset()
	{
		super.reset();
		// Type 0 matches no case in process, so a reset message falls into the default branch and
		// produces no reply.
		setType( 0 );
		modulus = null;
		generator = null;
		salt = null;
		serverSalt = null;
		clientPublicKey = null;
		serverPublicKey = null;
		clientProof = null;
		sessionId = null;
		authResult = null;
	}
	
	@Override
	public String toString()
	{
		// Lists the type and then only the fields that matter for that step, each followed by a
		// pipe; step 1 prints a fixed placeholder instead of a field.
		StringBuffer ret = new StringBuffer();
		ret.append( "0001" );
		ret.append( "|" );
		try
		{
			int type = getType();
			ret.append( new Integer(type).toString() );
			ret.append( "|" );
			if(type == 1 ){
				ret.append("_USERNAME_");
				ret.append( "|" );
			}if(type == 2 ){
				ret.append( modulus );
				ret.append( "|" );
				ret.append( generator );
				ret.append( "|" );
				ret.append( salt );
				ret.append( "|" );
			}if(type == 3 ){
				ret.append( clientPublicKey );
				ret.append( "|" );
			}if(type == 4 ){
				ret.append( serverSalt );
				ret.append( "|" );
				ret.append( serverPublicKey );
				ret.append( "|" );
			}if(type == 5 ){
				ret.append( clientProof );
				ret.append( "|" );
			}if(type == TYPE_AUTH_RESULT ){
				ret.append( sessionId );
				ret.append( "|" );
				ret.append( authResult );
				ret.append( "|" );
			}
		}
		catch( Exception ex )
		{
		}
		return ret.toString();
	}

	@Override
	protected void readBody(ByteArrayInputStream body) throws Exception {
		// The order must match writeBody exactly, since fields carry no tags. All nine are always
		// sent, so a field written as null reads back as an empty string.
		modulus = readString( body );
		generator = readString( body );
		salt = readString( body );
		serverSalt = readString( body );
		clientPublicKey = readString( body );
		serverPublicKey = readString( body );
		clientProof = readString( body );
		sessionId = readString( body );
		authResult = readString( body );		
	}
	
	@Override
	protected void writeBody(ByteArrayOutputStream body) throws Exception {
		writeString( body, modulus );
		writeString( body, generator );
		writeString( body, salt );
		writeString( body, serverSalt );
		writeString( body, clientPublicKey );
		writeString( body, serverPublicKey );
		writeString( body, clientProof );
		writeString( body, sessionId );
		writeString( body, authResult );		
	}
	
	/**
	 * Read integer from stream as four sequential bytes 
	 */
	public static int readInt(InputStream is) throws Exception
	{
		// Bytes are decoded big-endian by fromBytes.
		byte[] bytes = new byte[4];		
		is.read(bytes, 0, 4);	
		return fromBytes(bytes);
	}
	
	/**
	 * Write given int to stream as four sequential bytes  
	 */
	public static void writeInt(OutputStream os, int b) throws Exception
	{
		byte[] bytes = toBytes( b );
		os.write( bytes );
	}
	
	/**
	 * Read string from stream.
	 * First, four bytes are read and interpreted as string length. 
	 * Then string body bytes are read. 
	 * Result byte array is zero padded in order to divide by 4.
	 * If string has length 5 then three zero bytes are skipped.
	 */
	public static String readString(InputStream is) throws Exception
	{
		byte[] bytes = new byte[4];
		String res = null;
		
		is.read(bytes, 0, 4);
		int length = fromBytes(bytes);	
		// A length with the top bit set, such as bytes FF FF FF FF, decodes to -1 and is rejected
		// here.
		if( length < 0 )
		{
			throw new Exception("Invalid string length: " + length);
		}
		// At end of stream fewer bytes come back, so the result can be shorter than the declared
		// length.
		bytes = readBytes(is, length);
		res = new String( bytes, "US-ASCII" );
		// Length 6 gives pad 2 and skips two bytes; length 8 gives pad 0 and skips none.
		int pad = length % 4;
		if( pad > 0 )
		{
			bytes = new byte[4-pad];
			is.read(bytes, 0, bytes.length);		
		}
		return res;
	}
	
	/**
	 * Read up to length bytes from stream, stopping early at end of stream.
	 */
	private static byte[] readBytes(InputStream is, int length) throws Exception
	{
		// The buffer is capped at 4096 bytes, so a large declared length allocates only as data
		// arrives; length 10000 is read in chunks of at most 4096.
		int chunkSize = Math.min(length, 4096);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while( remaining > 0 )
		{
			int n = is.read(chunk, 0, Math.min(remaining, chunk.length));
			if( n < 0 )
			{
				break;
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	/**
	 * Write given string to stream.
	 * First, four bytes are written  and interpreted as string length. 
	 * Then string body bytes are written.
	 * Result byte array is zero padded in order to divide by 4. 
	 */
	public static void writeString(OutputStream os, String buffer) throws Exception
	{
		// A null field is sent as length 0 with no body and no padding.
		if( buffer == null )
		{
			buffer = "";
		}
		// Characters outside ASCII are replaced by '?' during encoding.
		byte[] byteBuffer = buffer.getBytes("US-ASCII");
		
		// write size 			
		byte[] data = toBytes( byteBuffer.length );
		os.write( data ); 
		// write string
		os.write( byteBuffer );
		// if need add padding: 
		int pad = byteBuffer.length % 4;				
		// if length of pad bytes is:
		// 0  - write zero bytes
		// 1  - write three zero bytes 
		// 2  - write two zero bytes
		// 3  - write one zero byte				
		if( pad > 0 )
		{
			byte[] padBuffer = new byte[4];
			padBuffer[0] = 0;
			padBuffer[1] = 0;
			padBuffer[2] = 0;
			padBuffer[3] = 0;				
			// A 5-byte body gives pad 1, so three zero bytes follow, for 4 + 5 + 3 = 12 bytes in
			// all.
			os.write( padBuffer, 0, 4-pad );				
		}
	}
	
	public static byte[] toBytes(int i)
	{
	  byte[] result = new byte[4];
	  
	  // Big-endian order: 258 becomes 00 00 01 02.
	  result[0] = (byte) (0xFF & (i >> 24));
	  result[1] = (byte) (0xFF & (i >> 16));
	  result[2] = (byte) (0xFF & (i >> 8));
	  result[3] = (byte) (0xFF & i);
	  return result;
	}
	
	public static int fromBytes(byte[] b)
	{
		// Each byte is masked so sign extension cannot spill into higher bits; without the mask,
		// byte FF would act as -1 and set all upper bits.
		return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
	}
	
	
	@Override
	public void process(int taskId, AuthenticationProtocol ap, AuthCallback callback, AuthCompletion completion, AuthClientProvider clientProvider) throws Exception {
		SrpAuthMessage msg = null;
		int msgId = getType();

		switch(msgId){
		case 2:
			log.info("Received AUTH_PARAMS");

			if( !ServerBridgeProvider.getInstance().getGuard() )
			{
				LoginTelemetryManager.getCurrentRecord().onXyzAuthParams();
			}

			// get value
			String Amodulus = getModulus();
			String Bgenerator = getGenerator();

			// Values arrive as hex text; an empty or malformed string throws and ends process
			// without calling the callback.
			ap.setModulus(new BigInteger(Amodulus, 16));
			ap.setGenerator(new BigInteger(Bgenerator, 16));
									
			// The random secret has as many bits as the modulus.
			ap.setClientSecret(new BigInteger(ap.getModulus().bitLength(), CodecUtils.random));
						
			// Client public value is generator raised to the secret, modulo the modulus.
			BigInteger publicKey = ap.getGenerator().modPow( ap.getClientSecret(), ap.getModulus());				
			ap.setClientPublicKey(publicKey);
				
			String clientPublicKeyHex=ap.getClientPublicKey().toString(16);
						
			SrpAuthMessage msgToServer = new SrpAuthMessage(3);		
			msgToServer.setClientPublicKey(clientPublicKeyHex);				
			
			msg = msgToServer;
				
			break;
				
		case 4:
			log.info("Received SERVER_PARAMS");

			// Read the server's public key and salt from the server msg
			String serverPublicKeyHex = getServerPublicKey();
			String serverSaltHex = getServerSalt();
			
			ap.setServerPublicKey(new BigInteger(serverPublicKeyHex, 16));
			ap.setSalt(new BigInteger(serverSaltHex, 16));
			
			MessageDigest digest = null;
			try {
				// get hash function
				digest = MessageDigest.getInstance("SHA-1");
			} catch (Exception e) {				
				log.info("Cannot create Hash function.");
				throw new Exception("Cannot create Hash function.");			
			}		

			// The server name stands in the username slot, giving SHA1(salt | SHA1(serverName ':'
			// password)).
			byte[] credentialsHash = sha1Credentials(
					CodecUtils.stripLeadingZeros(ap.getSalt().toByteArray()),
					ap.getServerName(),
					ap.getPassword());
								
			BigInteger privKeyBig = new BigInteger(1, credentialsHash);
			
			// Each digest() call resets the digest, so the same object can build every hash below
			// as long as updates and digest() stay paired in this order.
			digest.update(CodecUtils.stripLeadingZeros(ap.getClientPublicKey().toByteArray()));
			digest.update(CodecUtils.stripLeadingZeros(ap.getServerPublicKey().toByteArray()));
			byte[] urandom = digest.digest();
			BigInteger uRandomBig = new BigInteger(1, urandom);
			
			// Fixed multiplier applied to generator^x before it is subtracted from the server key.
			BigInteger multiplier=new BigInteger("3");
				
			BigInteger gPrivKeyMod = ap.getGenerator().modPow(privKeyBig,ap.getModulus());
						
			BigInteger subRand= (multiplier.multiply(gPrivKeyMod));
			BigInteger uXkey = uRandomBig.multiply(privKeyBig);
			BigInteger uxRand=ap.getClientSecret().add(uXkey);
						
			// Computes (serverKey - 3 * g^x mod N)^(secret + u * x) mod N, the shared secret both
			// sides should reach.
			BigInteger clientAgreementKey = 
					(ap.getServerPublicKey().subtract(subRand)).//x-(3*(g^x%n))
					  modPow(uxRand,ap.getModulus());  //(y-stepBefore)^(a+u*x)%n
						
			
				
			// SHA-1 of the shared secret becomes the session token value.
			digest.update(CodecUtils.stripLeadingZeros(clientAgreementKey.toByteArray()));						
			byte[] clientAgreementKeyHashBytes = digest.digest();	
							
			BigInteger hxClientAgreementKey = new BigInteger(1, clientAgreementKeyHashBytes);
			
			log.info("Session Token received in AuthenticationMessageXYZ={}, messageId={}", TokenConverter.maskToken(hxClientAgreementKey), "SERVER_KEY (4)");
			
			SessionToken sessionToken = new SessionToken( hxClientAgreementKey, TokenType.SOFT );
			
			// After login is finished the token is converted; a different object coming back is
			// how the change is detected below.
			SessionToken existingToken = ap.isLoginFinished() ?
					TokenConverter.convertSoftToRst( sessionToken ) :
					sessionToken;
					
			if (sessionToken!=existingToken)
			{
				log.info("In AuthenticationMessageXYZ-SimulatedTradingLoginWithLiveUser: changing to read-only token: originalToken={} newReadOnlyToken={}",sessionToken, existingToken);
			}
			ap.setActiveToken( existingToken );
            
			
			// digest(byte[]) adds the input and finishes in one call, so each of these three is an
			// independent hash.
			byte[] dialectName = digest.digest(ap.getServerName().getBytes("US-ASCII"));
			byte[] aHash = digest.digest(CodecUtils.stripLeadingZeros(ap.getModulus().toByteArray()));
			byte[] bHash = digest.digest(CodecUtils.stripLeadingZeros(ap.getGenerator().toByteArray()));
			
			// Making XOR
			byte[] xor = xorBytes(aHash,bHash,aHash.length);
						
			// Proof is SHA1(H(N) xor H(g) | H(serverName) | salt | clientKey | serverKey | K), fed
			// in this order.
			digest.update(xor);
			digest.update(dialectName);
			digest.update(CodecUtils.stripLeadingZeros(ap.getSalt().toByteArray()));				
			digest.update(CodecUtils.stripLeadingZeros(ap.getClientPublicKey().toByteArray()));
			digest.update(CodecUtils.stripLeadingZeros(ap.getServerPublicKey().toByteArray()));
			digest.update(CodecUtils.stripLeadingZeros(hxClientAgreementKey.toByteArray()));
			
			byte[] firstClientProofHashBytes = digest.digest();
			BigInteger clientProof =new BigInteger(1, firstClientProofHashBytes);		
				
			SrpAuthMessage msgToServer2 = new SrpAuthMessage(5);
			msgToServer2.setClientProof(clientProof.toString(16));
				
			msg = msgToServer2;												
			break;
					
		case 6: 
			log.info("Received AUTH_RESULT");

			if( !ServerBridgeProvider.getInstance().getGuard() )
			{
				LoginTelemetryManager.getCurrentRecord().onXyzAuthServerProof();
			}

			String result=authResult;
			
		
			if(StringUtils.isEqual(RESULT_PASSED, result)){		
				log.info("Passed pwd authentication.");							
								
				// Ready is set at stage 5, or at stage 6 and later only for login type 0.
				if( (ap.getStage() == 5) || ( (ap.getStage() >= 6) && (ap.getLoginType() == 0) ) )                    						
				{				   
					ap.setReady(true); // make ready to other part
				}
				
				// Login type 0 finishes here; other types go on to token authentication.
				if( ap.getLoginType() == 0 )
				{
					ap.markAuthenticated(true);
				}
				else
				{
					ap.startTokenAuthentication(taskId, callback, completion, clientProvider);
				}
			
			}else if(StringUtils.isEqual(RESULT_NEEDSSL, result)){
				log.info("AUTH_RESULT equals NEEDSSL");
				ap.setReady(true);
	            
	            callback.onWarning( taskId );
			}else if(StringUtils.isEqual(RESULT_LOCKED, result) || StringUtils.isEqual(RESULT_EXPIRED, result)){
				log.info("AUTH_RESULT equals {}", result);
				ap.setReady(true);
				callback.onFailure( taskId, result );
			}else{
				// Reached for any value not matched above, including a null or empty result.
				log.info("AUTH_RESULT indicates wrong password");
				ap.setReady(true);	
				callback.onStep( taskId );
			}
			
			break;
				
		default:
			// msg stays null, so the callback below receives no reply.
			log.info("Received unknown msg id " + msgId);
		}
		
		// Hand the reply (null if there is none) back to the callback
		callback.onAuthRequest(taskId, msg);					
	}
	
	
	/**
	 * Calculate SHA1 checksum of salt followed by SHA1 of username ':' password
	 */
	private static byte[] sha1Credentials(byte[] salt, String username, String password) throws Exception
	{
		byte[] ets = username.getBytes("US-ASCII");
		byte[] bs  = password.getBytes("US-ASCII");
		return sha1Joined(salt, ets, bs);
	}

	/**
	 * Placed between the username and password bytes in the inner hash.
	 */
	private static final byte SEPARATOR2 = ':';
		
	/**
	 * Calculate SHA1(salt | SHA1(username ':' password))
	 */
	private static byte[] sha1Joined(byte[] salt, byte[] ets, byte[] bs) throws Exception
	{
		// Two rounds: the inner hash of user ':' password, then the outer hash of salt followed by
		// that inner result; digest() clears state between them.
		MessageDigest dg = MessageDigest.getInstance("SHA-1");
		dg.update(ets, 0, ets.length);
		dg.update(SEPARATOR2);
		dg.update(bs, 0, bs.length);
		byte[] temp = dg.digest();
		dg.update(salt, 0, salt.length);
		dg.update(temp, 0, temp.length);
		return dg.digest();
	}
	
	
	/**
	 * Both arrays must hold at least len bytes, or indexing throws.
	 */
	private static final byte[] xorBytes(byte[] a,byte[] b,int len){
		byte[] res=new byte[len];
		for(int i=0;i<len;i++)
			res[i] = (byte) (a[i] ^ b[i]);
		
		return res;
		
	}
	
	
}
