/*
 * Abstract base that makes every subclass Parcelable without adding any members of its own.
 */
package com.mivira.brunogblid.Model;

import android.os.Parcelable;

public abstract class BaseModel implements Parcelable {

}
