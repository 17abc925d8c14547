package org.ixrolio.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Allows a VM Shutdown to be detected.
 */
public class JVMShutdownListener{
    private Log logger = LogFactory.getLog(JVMShutdownListener.class);
    /**
     * volatile because the hook thread writes this flag while other threads read it.
     */
    private volatile boolean shuttingDown = false;

    public JVMShutdownListener(final String name){
        Runnable shutdownRunnable = new Runnable(){
            public void run(){
                shuttingDown = true;
                if(logger.isDebugEnabled()){
                    logger.debug("VM shutdown detected by listener "+name);
                }
            }
        };
        Thread thread = new Thread(shutdownRunnable);
        // Each instance registers its own hook for the JVM's lifetime. The flag turns true only
        // once shutdown begins and never resets.
        Runtime.getRuntime().addShutdownHook(thread);
    }

    public boolean isVmShuttingDown(){
        return shuttingDown;
    }

    /**
     * Exception to be thrown when the VM is shutting down and we don't want
     * to press on.
     */
    public static class JVMShutdownException extends RuntimeException{

        private static final long serialVersionUID = -5876107469052518363L;

    }
}
