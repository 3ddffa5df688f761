// Stand-in for Luban (top.zibin:Luban, not served by any registry): decides per path whether to compress.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
