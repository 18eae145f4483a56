// Stand-in for butterknife.Unbinder: releases the views a ButterKnife.bind call bound.
package butterknife;

public interface Unbinder {
    Unbinder EMPTY = () -> { };

    void unbind();
}
