/* Plain stand-in for the mobile UI servlet of the maker's server framework: a small page naming the path and parameters asked for. */
package com.ai.ipu.server.servlet;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.util.HtmlUtils;

public class MobileUiServlet extends HttpServlet {
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		StringBuilder page = new StringBuilder("<html><body><h1>").append(HtmlUtils.htmlEscape(request.getRequestURI())).append("</h1><ul>");
		for (Map.Entry<String, String[]> param : request.getParameterMap().entrySet()) {
			page.append("<li>").append(HtmlUtils.htmlEscape(param.getKey() + "=" + Arrays.toString(param.getValue()))).append("</li>");
		}
		response.setContentType("text/html");
		response.getWriter().write(page.append("</ul></body></html>").toString());
	}
}
