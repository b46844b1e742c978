package com.dw.Unity;

/**
 * Base class of the game's third-party platform bridge (com.talletra.sdk.ThirdPtf).
 */
public class IThird
{
	public IThird()
	{
	}
}
