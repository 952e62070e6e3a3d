/*
 * Empty type shared by presenters; it declares no methods.
 */
package com.fensano.chinese.book.grounding.presenter;

public interface BasePresenter {

}
