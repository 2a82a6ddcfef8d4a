package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

final class FormResetListener implements k {
	final GameForm form;

	FormResetListener(GameForm form) {
		this.form = form;
	}

	@Override
	public final void a(a_2 src) {
		form.phase = 0;
		// The three locals all alias this.form, so the marks are reset to -1 before refresh runs.
		GameForm form = this.form;
		GameForm form1 = this.form;
		GameForm form2 = this.form;
		form.firstMark = -1F;
		form2.thirdMark = -1F;
		form1.secondMark = -1F;
		form.firstMark = -1F;
		form.refresh();
	}
}
