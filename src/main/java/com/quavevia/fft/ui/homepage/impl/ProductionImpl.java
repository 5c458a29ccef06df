/*
 * Callbacks for actions on one item keyed by zuopin_id; two also carry its list position and an
 * on/off flag.
 */
package com.quavevia.fft.ui.homepage.impl;

public interface ProductionImpl {

	public void jubao(String zuopin_id);

	public void delete(String zuopin_id);

	public void giveflower(String zuopin_id, boolean giveOrCancel, int position);

	public void shoucang(String zuopin_id, int position, boolean addCollect);

}
