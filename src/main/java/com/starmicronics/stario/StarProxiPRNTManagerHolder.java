package com.starmicronics.stario;

class StarProxiPRNTManagerHolder {  

	/**
	 * Created once, on first use, under JVM class-initialization locking.
	 */
	public final static StarProxiPRNTManager sharedManager = new StarProxiPRNTManager();

	/**
	 * Private constructor to prevent instantiation.
	 */
	private StarProxiPRNTManagerHolder() {
	}  
}
