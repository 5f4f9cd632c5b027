/*
 * Declares the dependency graph as a tree of components: SingletonC is the root, ActivityRetainedC
 * and ServiceC sit below it, ActivityC and ViewModelC below ActivityRetainedC, FragmentC and ViewC
 * below ActivityC, and ViewWithFragmentC below FragmentC. A parent gains a child by listing that
 * child's builder module, which registers the subcomponent and binds its Builder to the matching
 * Hilt builder interface. Components also implement entry points through which the Hilt component
 * managers fetch those builders, for example ActivityRetainedC exposing the ActivityC builder.
 * Moving a component in the tree means moving both its builder module and the entry point that
 * reaches it.
 */
package com.sydenix.agent;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.sydenix.agent.data.sync.HeartbeatWorker_HiltModule;
import com.sydenix.agent.di.AppModule;
import com.sydenix.agent.policy.PolicyProvider;
import com.sydenix.agent.ui.screens.auth.LoginViewModel_HiltModules;
import com.sydenix.agent.ui.screens.historique.HistoriqueViewModel_HiltModules;
import com.sydenix.agent.ui.screens.home.HomeViewModel_HiltModules;
import com.sydenix.agent.ui.screens.resultats.ResultatsViewModel_HiltModules;
import com.sydenix.agent.ui.screens.search.SearchTicketViewModel_HiltModules;
import com.sydenix.agent.ui.screens.settings.SettingsViewModel_HiltModules;
import com.sydenix.agent.ui.screens.stats.StatsViewModel_HiltModules;
import com.sydenix.agent.ui.screens.sync.SyncViewModel_HiltModules;
import com.sydenix.agent.ui.screens.tickets.TicketManagementViewModel_HiltModules;
import com.sydenix.agent.ui.screens.tirages.TirageDetailViewModel_HiltModules;
import com.sydenix.agent.ui.screens.tirages.TiragesViewModel_HiltModules;
import com.sydenix.agent.ui.screens.vente.TirageSelectionViewModel_HiltModules;
import com.sydenix.agent.ui.screens.vente.VenteViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class SydenixAgentApp_HiltComponents {
  /**
   * Private constructor: the class only groups the nested component and module types and cannot be
   * instantiated from outside.
   */
  private SydenixAgentApp_HiltComponents() {
  }

  /**
   * Leaf component for views tied to a fragment; it lists no modules, so it only sees bindings
   * inherited from FragmentC and its ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * FragmentC gets instances through this builder, which ViewWithFragmentCBuilderModule exposes
     * as ViewWithFragmentComponentBuilder.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Child of ActivityC whose one module makes ViewWithFragmentC its child; the
   * ViewWithFragmentComponentBuilderEntryPoint lets ViewComponentManager fetch that builder for
   * views inside a fragment, and the FragmentEntryPoint gives fragments the default ViewModel
   * factories.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Leaf under ActivityC for views attached directly to an activity; with no modules of its own it
   * only sees inherited bindings.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Each BindsModule here pairs with the KeyModule of the same class on ActivityRetainedC; both
   * lists name the same thirteen view models and must be changed together when one is added or
   * removed. HiltViewModelFactory reads the factories through the ViewModelFactoriesEntryPoint.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HistoriqueViewModel_HiltModules.BindsModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          ResultatsViewModel_HiltModules.BindsModule.class,
          SearchTicketViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          StatsViewModel_HiltModules.BindsModule.class,
          SyncViewModel_HiltModules.BindsModule.class,
          TicketManagementViewModel_HiltModules.BindsModule.class,
          TirageDetailViewModel_HiltModules.BindsModule.class,
          TirageSelectionViewModel_HiltModules.BindsModule.class,
          TiragesViewModel_HiltModules.BindsModule.class,
          VenteViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Injects MainActivity through MainActivity_GeneratedInjector, so each dependency
   * MainActivity_MembersInjector asks for must be bound here or in an ancestor. Its two builder
   * modules make FragmentC and ViewC its children, and the ActivityCreatorEntryPoint gives the
   * activity access to the ViewModel factory.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Child of SingletonC that parents both ActivityC and ViewModelC; the KeyModules mark which
   * classes are Hilt view models, and the lifecycle module with its matching entry point exposes
   * the retained lifecycle.
   */
  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HistoriqueViewModel_HiltModules.KeyModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          ResultatsViewModel_HiltModules.KeyModule.class,
          SearchTicketViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          StatsViewModel_HiltModules.KeyModule.class,
          SyncViewModel_HiltModules.KeyModule.class,
          TicketManagementViewModel_HiltModules.KeyModule.class,
          TirageDetailViewModel_HiltModules.KeyModule.class,
          TirageSelectionViewModel_HiltModules.KeyModule.class,
          TiragesViewModel_HiltModules.KeyModule.class,
          VenteViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Leaf under SingletonC for Android services; with no modules it sees only singleton-level
   * bindings.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          HeartbeatWorker_HiltModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          PolicyProvider.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements SydenixAgentApp_GeneratedInjector, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
  }

  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, so FragmentC is a child of ActivityC.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, so ViewC is a child of ActivityC.
   */
  @Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, so ViewModelC is a child of ActivityRetainedC.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, so ActivityC is a child of ActivityRetainedC.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed by SingletonC, so ActivityRetainedC is a child of the root.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed by SingletonC, so ServiceC is a child of the root.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
