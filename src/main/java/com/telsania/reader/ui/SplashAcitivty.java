/*
 * An AndroidAnnotations activity whose init override is left empty.
 */
package com.telsania.reader.ui;

import com.solroria.abase.core.activity.AActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class SplashAcitivty extends AActivity
{

	@Override
	protected void init()
	{
	}

}
