/*
 * Treats GET and POST alike by forwarding GET to doPost. doPost queues one mail-sending task on a
 * fresh thread pool and returns at once, without waiting for the send or writing any response
 * body.
 */
package com.obnolio.servlet;

import com.obnolio.mail.chinamobilemail.SendMailThread;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SendMailServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		System.out.println("aaaaaaaa");
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// The pool is created per request; with one task submitted, it starts one thread.
		ExecutorService pool = Executors.newFixedThreadPool(20);
	    // The arguments are fixed literals, so every request queues the same message whatever its
	    // parameters.
	    SendMailThread thread = new SendMailThread("13000000000", "测试", "测试正文");
	    pool.execute(thread);
	    // let the pool's threads end once the submitted task has run
	    pool.shutdown();
	}
}
