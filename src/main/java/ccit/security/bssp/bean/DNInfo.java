/*
 * Holds the parts of a distinguished name as separate strings, each null until set, and joins the
 * set parts into one comma-separated string in getDN.
 */
package ccit.security.bssp.bean;

public class DNInfo
{

	/**
	 * getDN writes this part first, under the key E.
	 */
	private String EMail = null;

	private String CN = null;

	private String O = null;

	private String OU = null;

	private String L = null;

	private String S = null;

	private String C = null;

	public void setEMail(String EMail)
	{
		this.EMail = EMail;
	}

	public String getEMail()
	{
		return this.EMail;
	}

	public void setCN(String CN)
	{
		this.CN = CN;
	}

	public String getCN()
	{
		return this.CN;
	}

	public void setOU(String OU)
	{
		this.OU = OU;
	}

	public String getOU()
	{
		return this.OU;
	}

	public void setO(String O)
	{
		this.O = O;
	}

	public String getO()
	{
		return this.O;
	}

	public void setL(String L)
	{
		this.L = L;
	}

	public String getL()
	{
		return this.L;
	}

	public void setS(String S)
	{
		this.S = S;
	}

	public String getS()
	{
		return this.S;
	}

	public void setC(String C)
	{
		this.C = C;
	}

	public String getC()
	{
		return this.C;
	}

    /**
     * Appends the parts in the fixed order E, CN, O, OU, L, S, C and skips nulls; a part gets a
     * leading comma only when some earlier part is non-null, so the string never starts with or
     * doubles a comma. For example, with only O=Sales and C=UK set, O goes first because EMail and
     * CN are null, giving O=Sales,C=UK. With every part null the result is the empty string, and a
     * part set to an empty string is still written, for instance as CN=.
     */
    public String getDN(){
        StringBuffer sb=new StringBuffer();
            if(this.EMail != null){
                sb.append("E=" + this.EMail);
            }
            if(this.CN != null){
                if(this.EMail == null)
                    sb.append("CN=" + this.CN);
                else
                    sb.append(",CN=" + this.CN);
            }
            if(this.O != null){
                if((this.CN == null)&&(this.EMail == null))
                    sb.append("O=" + this.O);
                else
                    sb.append(",O=" + this.O);
            }
            if(this.OU != null){
                if((this.CN == null)&&(this.EMail == null)&&(this.O == null))
                    sb.append("OU=" + this.OU);
                else
                    sb.append(",OU=" + this.OU);
            }
            if(this.L != null){
                if((this.CN == null)&&(this.EMail == null)&&(this.O == null)&&(this.OU == null))
                    sb.append("L=" + this.L);
                else
                    sb.append(",L=" + this.L);
            }
            if(this.S != null){
                if((this.CN == null)&&(this.EMail == null)&&(this.O == null)&&(this.OU == null)&&(this.L == null))
                    sb.append("S=" + this.S);
                else
                    sb.append(",S=" + this.S);
            }
            if(this.C != null){
                if((this.CN == null)&&(this.EMail == null)&&(this.O == null)&&(this.OU == null)&&(this.L == null)&&(this.S == null))
                    sb.append("C=" + this.C);
                else
                    sb.append(",C=" + this.C);
            }
        return sb.toString();
    }

}
