package com.selrebex.activity;

import static org.junit.Assert.*;

import com.selrebex.AppTest;
import com.selrebex.model.BaseAppData;

import org.junit.Test;

public class LoginTest extends AppTest {

	@Test
	public void parentLogsIn() {
		signIn("chenjun");
		assertEquals(21, BaseAppData.getInstance().getUserInfo().getUserId());
	}
}
