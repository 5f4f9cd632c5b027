package com.sydenix.agent;

public final class R {
  private R() {
  }

  public static final class string {
    public static int app_name = 2131558428;

    private string() {
    }
  }

  public static final class color {
    public static int ic_launcher_background = 2131034176;

    private color() {
    }
  }

  public static final class style {
    public static int Theme_SydenixAgent = 2131624205;

    private style() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131492864;

    public static int ic_launcher_foreground = 2131492865;

    public static int ic_launcher_round = 2131492866;

    private mipmap() {
    }
  }

  public static final class drawable {
    public static int ic_launcher_foreground = 2131165298;

    private drawable() {
    }
  }

  public static final class xml {
    public static int backup_rules = 2131755008;

    public static int data_extraction_rules = 2131755009;

    public static int file_paths = 2131755010;

    private xml() {
    }
  }
}
