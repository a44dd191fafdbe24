/*
 * Builds one fixed string at call time from the five constant fragments below. myRevMaker joins
 * them in a set order, reverses the whole joined text, and then puts the three prefix pieces in
 * front. Every value is a compile-time constant, so each call returns the same result.
 */
package com.dalsafen.magicspider.util;

/**
 * Assembles a key string from reversed fragments and a prefix.
 */
public class RevMaker {

	    // prefix pieces
	    public static final String MyPref1   = "MI";
	    public static final String MyPref2   = "IB";
	    public static final String MyPref3   = "I";
	    
	    // reversed fragments
	    public static final String RevA = "df7H25Cy7X4/x0TZxQUyaYoqXSlNxI0KG9Aod1azqJ3JbdoGP2rJ7tNbGhiaI94HFh7Xk7qRu0LFS";
	    public static final String RevD = "BAQADIw6RMF7wxum0BsPjCge7Jhkl51sEMqNwEFGTtvKeIvi4SWown8ENvHgWosy6bTDMRmt+QOsU";
	    public static final String RevI = "gUj8ECeTdGiUcmTTSKphe9zUTN9sw6/Yq9L7dNdkAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAj";
	    public static final String RevN = "YL31Qw07rRr7sY2UkbrCwoBx+glQjnv/QWUqu/CXDUgiJoH7ualqj/iiKR0QBRBAPOEnLCF8N1Yx6";
	    public static final String RevP = "8m6JCfc5kT7kwx1UV3SDql/S19m7lSBlz8CD9vfQnh6sbEczwckXq8Aj6pIaRNj+a3MUf4VC54ylu";

	    
		public static String myRevMaker(){
	       StringBuffer s = new StringBuffer();
	
	       s.append(RevD);
	       s.append(RevP);
	       s.append(RevN);
	       s.append(RevA);
	       s.append(RevI);
	       
	       String   result  = (new StringBuffer(s)).reverse().toString();
	       			result  = MyPref1 + MyPref2 + MyPref3 + result;
	       			
	       return result;
		}
	
}
