# pydev_util_command
def _jupyter_update_library_color_theme(theme_is_dark):
    # Only libraries the user has already imported are restyled.
    import sys

    matplotlib = sys.modules.get("matplotlib")
    if matplotlib is not None:
        try:
            import matplotlib.pyplot as plt
            plt.style.use("dark_background" if theme_is_dark else "default")
        except Exception:
            pass

    plotly_io = sys.modules.get("plotly.io")
    if plotly_io is not None:
        try:
            plotly_io.templates.default = "plotly_dark" if theme_is_dark else "plotly"
        except Exception:
            pass


_jupyter_update_library_color_theme({{THEME_IS_DARK}})
del _jupyter_update_library_color_theme
