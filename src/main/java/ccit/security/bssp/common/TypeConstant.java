/*
 * Names integer codes for signature schemes, key types, and digest or cipher algorithms, grouped
 * under the comment lines above them.
 */
package ccit.security.bssp.common;

public class TypeConstant
{
	//------------------Sign Type--------------------
	public static final int CA_RSA = 0x0001;

	public static final int CA_MD2WITHRSA = 0x0101;

	public static final int CA_MD5WITHRSA = 0x0102;

	public static final int CA_SHA1WITHRSA = 0x0103;

	public static final int CA_DESWITHRSA = 0x0201;

	public static final int CA_3DESWITHRSA = 0x0202;

	//------------------KEY Type---------------------
	public static final int CA_RSAPUBLICKEY = 0x0301;

	public static final int CA_RSAPRIVATEKEY = 0x0302;

	//------------------Alg Type---------------------
	public static final int CA_MD2 = 0x0401;

	public static final int CA_MD5 = 0x0402;

	public static final int CA_SHA1 = 0x0403;

	public static final int CA_DES = 0x0501;

	public static final int CA_3DES = 0x0502;

	public static final int CA_SDBI = 0x0503;

	public static final int CA_IDEA = 0x0504;
}
