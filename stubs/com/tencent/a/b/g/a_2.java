/*
 * Stand-in for the WeChat SDK's API type (com.tencent.a.b.g), which no registry serves.
 */
package com.tencent.a.b.g;

public interface a_2 {
}
