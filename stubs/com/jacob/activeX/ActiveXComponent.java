// Stand-in for JACOB's ActiveXComponent: the COM object of a program id, here only Outlook.Application.
package com.jacob.activeX;

import com.jacob.com.Dispatch;

public class ActiveXComponent extends Dispatch {

	public ActiveXComponent(String programId) {
		super(programId, null);
	}
}
