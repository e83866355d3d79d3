/* Plain stand-in for the mobile data servlet of the maker's server framework: answers with the request's parameters as JSON. */
package com.ai.ipu.server.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fasterxml.jackson.databind.ObjectMapper;

public class MobileDataServlet extends HttpServlet {
	private final ObjectMapper mapper = new ObjectMapper();

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("application/json");
		mapper.writeValue(response.getWriter(), request.getParameterMap());
	}
}
