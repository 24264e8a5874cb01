/*
 * Empty class that exists only to carry the data binding build-info annotation.
 */
package com.teltenex.flashlight;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingBuildInfo {
}
