/*
 * Runs a JavaScript file named after '-js=' through Rhino, which is reached by reflection so that
 * the plugin works only when Rhino is on the classpath. canWork loads the two Rhino classes into
 * fields, and it must succeed before execute can use them. execute enters a context, builds the
 * standard objects, exposes the container as ioc and the logger as log, evaluates the file, and
 * exits the context.
 */
package edu.syveria.younger.plugins;

import java.io.FileReader;
import java.io.IOException;

import org.nutz.ioc.Ioc;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.lang.Mirror;
import org.nutz.log.Logs;

@IocBean
public class JavascriptPlugin implements IPlugin {

	Class ContexCls = null;
	Class ScriptableObjectCls = null;

	@Override
	public boolean canWork() {
		try {
			ContexCls = Class.forName("org.mozilla.javascript.Context");
			ScriptableObjectCls = Class
					.forName("org.mozilla.javascript.ScriptableObject");
		} catch (ClassNotFoundException e) {
			return false;
		}

		return true;
	}

	@Override
	public String parsePrefix() {
		return "-js=";
	}

	@Override
	public void execute(String arg, Ioc ioc) {
		Mirror ctxMirror = Mirror.me(ContexCls);

		Object jsContext = ctxMirror.invoke(null, "enter");
		Object scope = ctxMirror.invoke(jsContext, "initStandardObjects");

		Mirror sMirror = Mirror.me(ScriptableObjectCls);

		String filename = arg.substring(arg.indexOf('=') + 1);

		sMirror.invoke(null, "putProperty",
				scope,
				"ioc",
				ctxMirror.invoke(null, "javaToJS", ioc, scope));
		
		sMirror.invoke(null, "putProperty",
				scope,
				"log",
				ctxMirror.invoke(null,"javaToJS",Logs.get(),scope));
		try (FileReader reader = new FileReader(filename)) {
			ctxMirror.invoke(jsContext, "evaluateReader", scope, reader,
					"<cmd>", 1, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			ctxMirror.invoke(null, "exit");
		}

	}
}
