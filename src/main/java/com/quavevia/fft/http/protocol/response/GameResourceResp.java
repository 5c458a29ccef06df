/*
 * Turns a game resource XML response into one Task. The root's attributes give the task id and
 * three extract counts, a base_res child gives the shared image and audio file names, and a
 * word_test child gives the test's words, each with its own lists of extra words for three games.
 * The constructor keeps the resource URL, whose last path segment names the local directory stored
 * on every Word. parseResponseXML fills the Task held by this instance, and getTask returns that
 * Task once parsing is done.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.game.Task;
import com.quavevia.fft.bean.game.Word;

import org.cj.androidexception.DecodeMessageException;
import org.cj.comm.FileUtils;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GameResourceResp extends XmlParse {
	/**
	 * Resource URL given to the constructor; parseResponseXML cuts the directory name out of it,
	 * so it must be non-null before any word is parsed.
	 */
	String url;
	/**
	 * Created once per response object; parsing writes into this same Task, which getTask returns.
	 */
	Task task = new Task();

	/**
	 * Besides storing the URL, the constructor sets the inherited recode field to 0.
	 */
	public GameResourceResp(String course_url) {
		this.url = course_url;
		recode = 0;
	}

	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		// The superclass parse runs on the root before any game-specific field is read.
		super.parseResponseXML(root);
		task.setId(root.getAttribute("id"));
		// Each extract count goes through Integer.parseInt, so a missing attribute or non-numeric
		// text throws NumberFormatException rather than DecodeMessageException; DOM returns an
		// empty string for a missing attribute.
		task.setAll_extract(Integer.parseInt(root.getAttribute("all_extract")));
		task.setGame1_extract(Integer.parseInt(root
				.getAttribute("game1_extract")));
		task.setGame2_extract(Integer.parseInt(root
				.getAttribute("game2_extract")));
		// Scans only the root's direct children, matching base_res and word_test by node name and
		// skipping every other child, text nodes included.
		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeName().equals("base_res")) {
				Element base_res = (Element) node;
				// Each attribute value gets the suffix .fft to form a file name, so bg="main"
				// becomes main.fft and an absent attribute gives just .fft.
				task.getGameResource().setMain_bg(
						base_res.getAttribute("bg") + ".fft");
				task.getGameResource().setBg_lzs(
						base_res.getAttribute("bg_lzs") + ".fft");
				task.getGameResource().setProgress_c(
						base_res.getAttribute("progress_c") + ".fft");
				task.getGameResource().setProgress_uc(
						base_res.getAttribute("progress_uc") + ".fft");
				task.getGameResource().setBg_bottom(
						base_res.getAttribute("bg_bottom") + ".fft");
				task.getGameResource().setLeft_arrow_c(
						base_res.getAttribute("left_arrow_c") + ".fft");
				task.getGameResource().setLeft_arrow_n(
						base_res.getAttribute("left_arrow_n") + ".fft");
				task.getGameResource().setRight_arrow_c(
						base_res.getAttribute("right_arrow_c") + ".fft");
				task.getGameResource().setRight_arrow_n(
						base_res.getAttribute("right_arrow_n") + ".fft");
				task.getGameResource().setRight_bg(
						base_res.getAttribute("right_bg") + ".fft");
				task.getGameResource().setEnd_bg(
						base_res.getAttribute("end_bg") + ".fft");
				task.getGameResource().setRight_audio(
						base_res.getAttribute("right_audio") + ".fft");
				task.getGameResource().setError_audio(
						base_res.getAttribute("error_audio") + ".fft");
				task.getGameResource().setAudio_sbut_c(
						base_res.getAttribute("audio_sbut_c") + ".fft");
				task.getGameResource().setAudio_sbut_n(
						base_res.getAttribute("audio_sbut_n") + ".fft");
				task.getGameResource().setAudio_bbut0(
						base_res.getAttribute("audio_bbut0") + ".fft");
				task.getGameResource().setAudio_bbut1(
						base_res.getAttribute("audio_bbut1") + ".fft");
				task.getGameResource().setAudio_bbut2(
						base_res.getAttribute("audio_bbut2") + ".fft");
				task.getGameResource().setAudio_bbut3(
						base_res.getAttribute("audio_bbut3") + ".fft");
				task.getGameResource().setWord_but_n(
						base_res.getAttribute("word_but_n") + ".fft");
				task.getGameResource().setWord_but_c(
						base_res.getAttribute("word_but_c") + ".fft");
				task.getGameResource().setWord_but_e(
						base_res.getAttribute("word_but_e") + ".fft");
				task.getGameResource().setWord_but_r(
						base_res.getAttribute("word_but_r") + ".fft");
				task.getGameResource().setBut_continue_c(
						base_res.getAttribute("but_continue_c") + ".fft");
				task.getGameResource().setBut_continue_n(
						base_res.getAttribute("but_continue_n") + ".fft");
				task.getGameResource().setBut_play_c(
						base_res.getAttribute("but_play_c") + ".fft");
				task.getGameResource().setBut_play_n(
						base_res.getAttribute("but_play_n") + ".fft");
				task.getGameResource().setBut_share_n(
						base_res.getAttribute("but_share_n") + ".fft");
				task.getGameResource().setBut_share_c(
						base_res.getAttribute("but_share_c") + ".fft");
				task.getGameResource().setBut_back_c(
						base_res.getAttribute("but_back_c") + ".fft");
				task.getGameResource().setBut_back_n(
						base_res.getAttribute("but_back_n") + ".fft");
				task.getGameResource().setBg_question(
						base_res.getAttribute("bg_question") + ".fft");
				task.getGameResource().setBg_question_word(
						base_res.getAttribute("bg_question_word") + ".fft");
			}
			if (node.getNodeName().equals("word_test")) {
				Element word_test = (Element) node;
				// The declared sum is parsed the same way as the extract counts, so it must be
				// numeric.
				task.getTest()
						.setSum(Integer.parseInt(word_test.getAttribute("sum")));
				// Only direct word children of word_test become test words; word elements nested
				// inside game sections are handled in the inner loops.
				NodeList word_nodes = word_test.getChildNodes();
				for (int j = 0; j < word_nodes.getLength(); j++) {
					if (word_nodes.item(j).getNodeName().equals("word")) {
						Element word = (Element) word_nodes.item(j);
						Word w = new Word();
						w.setDir(FileUtils.APP
								+ "resource/"
								+ url.substring(url.lastIndexOf("/") + 1,
										url.lastIndexOf(".")));
						w.setId(word.getAttribute("id"));
						w.setName(word.getAttribute("name"));
						w.setSelf_img(word.getAttribute("self_img") + ".fft");
						w.setGame1_img(word.getAttribute("game1_img") + ".fft");
						w.setGame1_video(word.getAttribute("game1_video")
								+ ".fft");
						w.setGame2_video(word.getAttribute("game2_video")
								+ ".fft");
						w.setGame3_video(word.getAttribute("game3_video")
								+ ".fft");
						// Each game section child fills one of the word's three game groups. The
						// three branches differ only in which group they fill.
						NodeList wNodes = word.getChildNodes();
						for (int k = 0; k < wNodes.getLength(); k++) {
							Node wNode = wNodes.item(k);
							if (wNode.getNodeName().equals("game3")) {
								Element game = (Element) wNode;
								w.getGame3().setSum(
										Integer.parseInt(game.getAttribute("sum")));
								// getElementsByTagName matches word elements at any depth under
								// the section, in document order, unlike the direct-child scans
								// above.
								NodeList gwNodes = game
										.getElementsByTagName("word");
								for (int m = 0; m < gwNodes.getLength(); m++) {
									Element gw = (Element) gwNodes.item(m);
									// Words listed in a game section get only dir, id, name and
									// self_img; their video and game image fields are left unset.
									Word word1 = new Word();
									word1.setDir(FileUtils.APP
											+ "resource/"
											+ url.substring(
													url.lastIndexOf("/") + 1,
													url.lastIndexOf(".")));
									word1.setId(gw.getAttribute("id"));
									word1.setName(gw.getAttribute("name"));
									word1.setSelf_img(gw
											.getAttribute("self_img") + ".fft");
									w.getGame3().getWords().add(word1);
								}
							}
							if (wNode.getNodeName()
									.equals("game2_disturbword")) {
								Element game = (Element) wNode;
								w.getGame2().setSum(
										Integer.parseInt(game.getAttribute("sum")));
								NodeList gwNodes = game
										.getElementsByTagName("word");
								for (int m = 0; m < gwNodes.getLength(); m++) {
									Element gw = (Element) gwNodes.item(m);
									Word word1 = new Word();
									word1.setDir(FileUtils.APP
											+ "resource/"
											+ url.substring(
													url.lastIndexOf("/") + 1,
													url.lastIndexOf(".")));
									word1.setId(gw.getAttribute("id"));
									word1.setName(gw.getAttribute("name"));
									word1.setSelf_img(gw
											.getAttribute("self_img") + ".fft");
									w.getGame2().getWords().add(word1);
								}
							}
							if (wNode.getNodeName()
									.equals("game1_disturbword")) {
								Element game = (Element) wNode;
								w.getGame1().setSum(
										Integer.parseInt(game.getAttribute("sum")));
								NodeList gwNodes = game
										.getElementsByTagName("word");
								for (int m = 0; m < gwNodes.getLength(); m++) {
									Element gw = (Element) gwNodes.item(m);
									Word word1 = new Word();
									word1.setDir(FileUtils.APP
											+ "resource/"
											+ url.substring(
													url.lastIndexOf("/") + 1,
													url.lastIndexOf(".")));
									word1.setId(gw.getAttribute("id"));
									word1.setName(gw.getAttribute("name"));
									word1.setSelf_img(gw
											.getAttribute("self_img") + ".fft");
									w.getGame1().getWords().add(word1);
								}
							}
						}
						// A word is added to the test only after all of its game sections are
						// filled.
						task.getTest().getWords().add(w);
					}
				}
			}
		}
	}

	/**
	 * Returns the Task this instance holds, so callers see whatever parseResponseXML has written
	 * into it so far.
	 */
	public Task getTask() {
		return task;
	}

}
