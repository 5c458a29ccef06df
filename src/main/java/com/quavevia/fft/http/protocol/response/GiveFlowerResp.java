package com.quavevia.fft.http.protocol.response;

/**
 * 送花/取消送花的返回: rc, 以及可选的 carrotchanged (没有时 item 为 null); 与收藏的返回相同
 */
public class GiveFlowerResp extends ShoucangResp {
}
