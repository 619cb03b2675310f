/*
 * Base for socket event callbacks; the tag lets listeners be removed together by tag.
 */
package cn.ts.gms.connect

/**
 * function: 事件回调类
 */
abstract class EventInterface(var tag: String) {
    abstract fun invoke(vararg obj: Any)


}
