/*
 * Defines the integer status codes returned or thrown by the library's crypto calls, along with
 * description strings named by adding a DE_ prefix. SignBase puts CE_SIGN_FAIL or CE_VERIFY_FAIL
 * in the CrypException it throws, and verify returns CE_OK or CE_FAIL as its result.
 */
package ccit.security.bssp.common;

public class ErrorConstant
{
	/**
	 * CE_OK is zero and every other code is a distinct negative value, so success can be tested
	 * either by equality with CE_OK or by a sign check.
	 */
	public static final int CE_OK = 0;

	public static final int CE_FAIL = -2147483647;

	public static final int CE_BUFFER_TO_SMALL = -2147483646;

	public static final int CE_SOCKET_ERROR = -2147483645;

	public static final int CE_BAD_PARAMETER = -2147483644;

	public static final int CE_ALGRITHM_UNSPPORT = -2147483643;

	public static final int CE_MODULUS_UNSPPORT = -2147483642;

	public static final int CE_VERIFY_FAIL = -2147483641;

	public static final int CE_DECRYPT_FAIL = -2147483640;

	public static final int CE_CA_ERROR = -2147450879;

	public static final int CE_SIGN_FAIL = -2147450878;

	public static final int CE_DIGEST_FAIL = -2147450877;

	public static final int CE_GETRANDOM_FAIL = -2147450876;

	public static final int CE_CERTVERIFY_FAIL = -2147450875;

	public static final int CE_KEYPARSE_FAIL = -2147450874;

	//------------------Description--------------------
	public static final String DE_CE_OK = "Succeed";

	public static final String DE_CE_FAIL = "Operation Fail!";

	public static final String DE_CE_BUFFER_TO_SMALL = "Buffer too small";

	public static final String DE_CE_SOCKET_ERROR = "Socket Error";

	public static final String DE_CE_BAD_PARAMETER = "Parameter Error";

	public static final String DE_CE_ALGRITHM_UNSPPORT = "Don't Support Your Algorithms";

	public static final String DE_CE_MODULUS_UNSPPORT = "Don't Support Your Modulus Length!";

	public static final String DE_CE_VERIFY_FAIL = "Verify Fail";

	public static final String DE_CE_DECRYPT_FAIL = "Decrypt Fail";

	public static final String DE_CE_CA_ERROR = "Ca Error";

	public static final String DE_CE_SIGN_FAIL = "Sign Fail!";

}
