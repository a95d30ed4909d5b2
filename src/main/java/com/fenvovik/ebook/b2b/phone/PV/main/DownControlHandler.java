/*
 * Process-wide holder for one IDownControl receiver: getInstance lazily creates the single
 * instance, and the setter and getter store and return the receiver, which is null until set.
 */
package com.fenvovik.ebook.b2b.phone.PV.main;

public class DownControlHandler {
	private static DownControlHandler instance = null;
	private IDownControl obj = null;
	
	public static synchronized DownControlHandler getInstance(){
		if(instance == null){
			synchronized (DownControlHandler.class) {
                if(instance == null){
                	instance = new DownControlHandler();
                }
            }
		}
        return instance;
	}
	
	public void setOutputObj(IDownControl obj){
		this.obj = obj;
		
	}
	
	public IDownControl getOutputObj(){
		return obj;
	}
}
