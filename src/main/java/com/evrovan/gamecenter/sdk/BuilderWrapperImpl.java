/*
 * Turns the fields gathered on an enclosing SogouGamePlatform.Builder into a SogouGameConfig, then
 * builds a SogouGamePlatform from the builder's context, that config and the builder's init
 * listener.
 */
package com.evrovan.gamecenter.sdk;

class BuilderWrapperImpl extends SogouGamePlatform.Builder.BuilderWrapper {

	final SogouGamePlatform.Builder outer;

	BuilderWrapperImpl(SogouGamePlatform.Builder builder) {
		builder.super();
		outer = builder;
	}

	@Override
	SogouGamePlatform build() {
		SogouGamePlatform.SogouGameConfig config = new SogouGamePlatform.SogouGameConfig(outer.gid, outer.appName, outer.appKey,
				outer.devMode ,outer.context);
		return new SogouGamePlatform(outer.context, config, outer.initListener);
	}

}
