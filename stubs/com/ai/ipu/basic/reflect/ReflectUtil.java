/* Stand-in for the reflection helper of the maker's basic library: only the member that this project calls. */
package com.ai.ipu.basic.reflect;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectUtil {
	/** Invokes the public static method of that name that takes as many arguments as are given. */
	public static Object invokeStaticMethod(Class<?> clazz, String methodName, Object... args) throws Exception {
		for (Method method : clazz.getMethods()) {
			if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())
					&& method.getParameterCount() == args.length) {
				return method.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(clazz.getName() + "." + methodName);
	}
}
