package com.ai.ipu.springboot.mobile;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.basic.util.MainUtil;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/** 移动ui具体实现 */
@SpringBootApplication
public class IpuMobileApplication {

	/**
	 * 移动ui启动方法
	 * @param args 启动参数，需包含--server.port
	 */
    public static void start(String[] args) {
        // Any argument containing the text counts, e.g. "--server.port=8080".
        boolean hasPort=false;
        for(String arg:args){
            if(arg.contains("--server.port")){
                hasPort=true;
            }
        }
        if(!hasPort){
            IpuUtility.error("需要指定[--server.port]参数");
        }
        // Must run before SpringApplication.run, because the configuration beans read the saved
        // main class during startup.
        init();
		// The shutdown hook is registered only once run has returned: a licence refusal calls System.exit
		// while the context is refreshing, and a hook registered before would wait for that refresh forever.
		SpringApplication application = new SpringApplication(IpuMobileApplication.class);
		application.setRegisterShutdownHook(false);
		application.run(args).registerShutdownHook();
	}

	/** 记录调用start方法的主类 */
	private static void init(){
		// Index 0 is init, 1 is start, and 2 is the class that called start, which is recorded as
		// the main class.
		Throwable ex=new Throwable();
		StackTraceElement[] stackElements = ex.getStackTrace();
		if(stackElements != null && stackElements.length > 2){
			try {
				MainUtil.saveMainClass(Class.forName(stackElements[2].getClassName()));
			} catch (ClassNotFoundException e) {
				IpuUtility.error(e);
			}
		}
	}
}
